/*
 * Fixed set of aggregation kinds for worksheet measures, each pairing a lowercase code string with
 * a Chinese display description, both exposed through Lombok-generated getters.
 */
package com.zensadex.server.va.enums;

import lombok.Getter;

@Getter
public enum WorkSheetMarkTypeEnum {

    SUM("sum", "求和"),
    MAX("max", "最大值"),
    MIN("min", "最小值"),
    AVG("avg", "平均值"),
    COUNT("count", "计数"),
    DISTINCT_COUNT("distinct_count", "去重计数"),
    MEDIAN("median", "中位数"),
    STD("std", "标准差"),
    VAR("var", "方差");

    /**
     * Lookup-style key such as "distinct_count"; no method here maps a code back to a constant.
     */
    private final String code;
    private final String description;

    WorkSheetMarkTypeEnum(final String code, final String description) {
        this.code = code;
        this.description = description;
    }

}
