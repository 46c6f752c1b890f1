/*
 * Abstract base for folder-tree nodes that several list types share. A subclass passes itself as
 * T, so its children list holds its own type at every depth and needs no casts. Each node points
 * up to its parent through pid and down to its children through the children list.
 */
package com.zensadex.server.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分组树节点公共字段(数据源/数据集/工作表/仪表盘分组列表共用)
 *
 * @param <T> 子节点类型
 */
@Data
@Accessors(chain = true)
public abstract class FoldListVO<T extends FoldListVO<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "父节点ID(顶级根节点默认值为0)", example = "0")
    private Long pid;

    @Schema(description = "名称", example = "名称")
    private String name;

    @Schema(description = "描述", example = "描述")
    private String description;

    /**
     * In type, 0 marks a folder and 1 marks a resource; an isLeaf value of 1 marks a leaf node.
     */
    @Schema(description = "节点类型 0_分组，1_资源", example = "0")
    private Integer type;

    @Schema(description = "排序值", example = "1700000000000")
    private Long sort;

    @Schema(description = "是否为叶子节点：1-是", example = "1")
    private Integer isLeaf;

    @Schema(description = "子节点")
    private List<T> children;
}
