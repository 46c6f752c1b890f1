/*
 * Dataset folder tree node. Passing itself as the type argument makes its children
 * DatasetFoldChildVO as well, and callSuper = true makes equals and hashCode include the inherited
 * node fields.
 */
package com.zensadex.server.va.vo.dataset;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 数据集子分组
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "数据集子分组")
public class DatasetFoldChildVO extends FoldListVO<DatasetFoldChildVO> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分组类型 0-分组，1-数据集")
    private Integer type;
}
