/*
 * Sorts filter values into string, time or number, each with an integer code, a lower-case type
 * key and a display label. There are two lookups, one by code and one by key, and both fall back
 * to STRING instead of returning null.
 */
package com.zensadex.tools.calcite.enums;

/**
 * 过滤类型
 */
public enum FilterDataTypeEnum {
    /**
     * 字符串类型
     */
    STRING(1, "string", "文本类型"),
    /**
     * 时间类型
     */
    TIME(2, "time", "时间类型"),
    /**
     * 数字类型
     */
    NUMBER(3, "number", "数值类型");

    final int value;
    final String type;
    final String desc;

    /**
     * A null or unmatched code gives STRING, so 2 gives TIME but 7 gives STRING; the null check
     * must come first, because the comparison unboxes the Integer.
     */
    public static FilterDataTypeEnum getFilterDataByValue(Integer value) {
        if (value == null) {
            return STRING;
        }
        for (FilterDataTypeEnum typeEnum : FilterDataTypeEnum.values()) {
            if (typeEnum.value == value) {
                return typeEnum;
            }
        }
        return STRING;
    }

    /**
     * The key is matched ignoring case, so "NUMBER" gives NUMBER, while a null or unknown key
     * gives STRING because equalsIgnoreCase returns false for null.
     */
    public static FilterDataTypeEnum getFilterDataByType(String type) {
        for (FilterDataTypeEnum typeEnum : FilterDataTypeEnum.values()) {
            if (typeEnum.type.equalsIgnoreCase(type)) {
                return typeEnum;
            }
        }
        return STRING;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    FilterDataTypeEnum(final int value, final String type, final String desc) {
        this.value = value;
        this.type = type;
        this.desc = desc;
    }

}
