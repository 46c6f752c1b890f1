/*
 * Lists the node kinds in a hierarchy, root as 0 and leaf as 1, with descriptions.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 层次结构节点类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum NodeTypeEnum {

    /**
     * 根结点
     */
    ROOT(0, "根结点"),
    /**
     * 叶子结点
     */
    LEAF(1, "叶子结点"),
    ;

    final int type;

    final String message;


}
