/*
 * Lists the normal filter modes for worksheets: include, exclude, or no restriction.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 工作表过滤类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum WorkSheetFilterNormalTypeEnum {
    /**
     * 包含
     */
    CONTAIN("contain", "包含"),
    /**
     * 排除
     */
    EXCLUDE("exclude", "排除"),
    /**
     * 不限制
     */
    NULL("null", "不限制");


    /**
     * The NULL constant's code is the four-letter string "null", not a null reference, so it must
     * be compared as text.
     */
    final String code;
    final String description;


}
