/*
 * Lists the aggregation modes applied to measures, pairing a lowercase string code with a display
 * message, and resolves a code back to its constant.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum MarkTypeEnum {
    /**
     * The first four constants have no doc comments; their codes are the plain lowercase function
     * names.
     */
    SUM("sum", "求和"),
    MAX("max", "最大值"),
    MIN("min", "最小值"),
    AVG("avg", "平均值"),
    /**
     * 计数
     */
    COUNT("count", "计数"),
    /**
     * 去重计数
     */
    DISTINCT_COUNT("distinct-count", "去重计数"),
    /**
     * 中位数
     */
    MEDIAN("median", "中位数"),
    /**
     * 标准差
     */
    STD("std", "标准差"),
    /**
     * 方差
     */
    VAR("var", "方差"),
    /**
     * 常量
     */
    CONSTANT("constant", "常量"),

    ;

    final String type;

    final String message;

    /**
     * 根据type获取MarkTypeEnum
     */
    public static MarkTypeEnum getMarkType(String type) {
        // Matching is exact and case-sensitive, so "sum" gives SUM but "SUM" or "distinct_count"
        // give null; a null argument also gives null because equals(null) is false.
        for (MarkTypeEnum markTypeEnum : MarkTypeEnum.values()) {
            if (markTypeEnum.getType().equals(type)) {
                return markTypeEnum;
            }
        }
        return null;
    }
}
