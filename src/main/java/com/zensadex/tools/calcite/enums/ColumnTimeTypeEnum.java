/*
 * Maps the integer codes 1 to 4 to four kinds of time column, each with a display label, and turns
 * a code back into its constant by scanning values() in order.
 */
package com.zensadex.tools.calcite.enums;

/**
 * 列时间类型枚举
 *
 */
public enum ColumnTimeTypeEnum {
    /**
     * 时间
     */
    TIME(1, "Time"),

    /**
     * Timestamp
     */
    TIMESTAMP(2, "Timestamp"),

    /**
     * 日期
     */
    DATE(3, "Date"),

    /**
     * 年
     */
    YEAR(4, "Year");

    final int value;
    final String desc;


    /**
     * Any code outside 1 to 4 returns null rather than throwing, so getByValue(5) or getByValue(0)
     * gives null and callers must check for it.
     */
    public static ColumnTimeTypeEnum getByValue(int value) {
        for (ColumnTimeTypeEnum dialectEnum : ColumnTimeTypeEnum.values()) {
            if (dialectEnum.value == value) {
                return dialectEnum;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    ColumnTimeTypeEnum(final int value, final String desc) {
        this.value = value;
        this.desc = desc;
    }
}
