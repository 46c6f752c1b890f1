/*
 * Gives worksheet group tree nodes their concrete type, binding the parent's children list to this
 * class.
 */
package com.zensadex.service.va.vo.worksheet;

import com.zensadex.service.va.vo.FeignFoldListVO;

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
public class FeignWorksheetFoldChildVO extends FeignFoldListVO<FeignWorksheetFoldChildVO> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Redeclares type. The generated getType and setType override the parent's, so calls made
     * through either class reach this field.
     */
    @Schema(description = "分组类型 0-分组，1-工作表")
    private Integer type;
}
