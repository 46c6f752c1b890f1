/*
 * Child node in the worksheet group tree. It reuses FoldListVO with itself as the child type and
 * adds type to tell a group (0) from a worksheet (1). callSuper = true makes equality cover both
 * the inherited fields and type.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 工作表子分组
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "工作表子分组")
public class WorksheetFoldChildVO extends FoldListVO<WorksheetFoldChildVO> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分组类型 0-分组，1-工作表")
    private Integer type;
}
