/*
 * Lists the filter kinds normal, regex, single, multi and range, each with a lower-case code and a
 * label, and resolves a code to its constant by exact match.
 */
package com.zensadex.tools.calcite.enums;

/**
 * 过滤类型
 */
public enum FilterTypeEnum {
    /**
     * 常规过滤
     */
    NORMAL("normal", "normal-常规过滤"),
    /**
     * 通配符过滤
     */
    REGEX("regex", "regex-通配符过滤"),

    /**
     * 单值
     */
    SINGLE("single", "单值"),

    /**
     * 多值
     */
    MULTI("multi", "多值"),

    /**
     * 范围
     */
    RANGE("range", "范围");


    private final String code;
    private final String description;

    /**
     * A null code returns null at once; otherwise the match is case-sensitive, so "range" gives
     * RANGE while "Range" gives null.
     */
    public static FilterTypeEnum getFilterType(String code) {
        if (code == null) {
            return null;
        }
        for (FilterTypeEnum filterTypeEnum : FilterTypeEnum.values()) {
            if (filterTypeEnum.getCode().equals(code)) {
                return filterTypeEnum;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    FilterTypeEnum(final String code, final String description) {
        this.code = code;
        this.description = description;
    }

}
