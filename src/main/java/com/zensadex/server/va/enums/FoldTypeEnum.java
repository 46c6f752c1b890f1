/*
 * Lists the folder-tree entry kinds with a numeric type and description, exposed through generated
 * getters.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 文件夹类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum FoldTypeEnum {

    /**
     * Only FOLD uses type 0 and the other four share 1, so the type value separates groups from
     * items, not one item kind from another.
     */
    FOLD(0,"分组"),
    DATASOURCE(1,"数据源"),
    DATASET(1,"数据集"),
    WORKSHEET(1,"工作表"),
    DASHBOARD(1,"仪表盘");



    ;

    final int type;

    final String desc;
}
