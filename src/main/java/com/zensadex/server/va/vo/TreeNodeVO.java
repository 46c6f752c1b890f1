/*
 * Abstract tree-node base that holds only a parent id and a child list. A subclass passes itself
 * as T, so its children share its type, and @Data generates accessors for both fields.
 */
package com.zensadex.server.va.vo;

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
public abstract class TreeNodeVO<T extends TreeNodeVO<T>> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "父节点ID", example = "0")
    private Long pid;

    @Schema(description = "子节点")
    private List<T> children;
}
