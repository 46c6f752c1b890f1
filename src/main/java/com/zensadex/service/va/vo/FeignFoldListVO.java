/*
 * Holds the fields shared by group tree nodes. The self-bounded type parameter makes children a
 * list of the concrete subclass, so a tree uses a single node type at every level.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分组树节点公共字段(工作表/仪表盘分组列表共用)
 *
 * @param <T> 子节点类型
 */
@Data
@Accessors(chain = true)
@Schema(description = "分组树节点")
public abstract class FeignFoldListVO<T extends FeignFoldListVO<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键")
    private Long id;

    @Schema(description = "父节点ID(顶级根节点默认值为0)")
    private Long pid;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "节点类型 0_分组，1_资源")
    private Integer type;

    @Schema(description = "排序值")
    private Long sort;

    @Schema(description = "是否为叶子节点：1-是")
    private Integer isLeaf;

    /**
     * isLeaf is stored separately from children, so nothing here keeps the two consistent.
     */
    @Schema(description = "子节点")
    private List<T> children;
}
