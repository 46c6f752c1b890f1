/*
 * Supplies the parent id and children to tree node subclasses. The self-bounded parameter types
 * children as the subclass itself, so reading the children needs no cast.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 树节点公共字段
 *
 * @param <T> 子节点类型
 */
@Data
@Accessors(chain = true)
@Schema(description = "树节点")
public abstract class FeignTreeNodeVO<T extends FeignTreeNodeVO<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "父节点ID")
    private Long pid;

    @Schema(description = "子节点")
    private List<T> children;
}
