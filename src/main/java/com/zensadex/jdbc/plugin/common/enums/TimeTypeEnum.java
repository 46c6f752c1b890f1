/*
 * Lists four time-related kinds, numbered 1 to 4, each with an English type name and a Chinese
 * description read through getters.
 */
package com.zensadex.jdbc.plugin.common.enums;

public enum TimeTypeEnum {

    TIME(1, "Time", "时间类型"),
    TIMESTAMP(2, "Timestamp", "时间戳类型"),
    DATE(3, "Date", "日期类型"),
    YEAR(4, "Year", "年份"),
    ;

    /**
     * No lookup by value exists here, so value is only read through getValue.
     */
    final int value;
    final String type;
    final String desc;

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    TimeTypeEnum(final int value, final String type, final String desc) {
        this.value = value;
        this.type = type;
        this.desc = desc;
    }
}
