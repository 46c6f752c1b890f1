/*
 * Defines the wildcard match operators: four positive forms (contains, starts with, ends with,
 * equals) and their four negated counterparts, each keyed by a camel-case code that the lookup
 * compares exactly.
 */
package com.zensadex.tools.calcite.enums;

/**
 * 通配符过滤类型定义
 */
public enum RegexTypeEnum {

    /**
     * 包含
     */
    CONTAINS("contains", "包含"),
    /**
     * 开头为
     */
    STARTS_WITH("startsWith", "开头为"),
    /**
     * 结尾为
     */
    ENDS_WITH("endsWith", "结尾为"),
    /**
     * 精准匹配
     */
    EQUALS("equals", "精准匹配"),


    /**
     * 不包含
     */
    NOT_CONTAINS("notContains", "不包含"),
    /**
     * 开头不是
     */
    NOT_STARTS_WITH("notStartsWith", "开头不是"),
    /**
     * 结尾不是
     */
    NOT_ENDS_WITH("notEndsWith", "结尾不是"),
    /**
     * 不匹配
     */
    NOT_EQUALS("notEquals", "不匹配");


    private final String code;
    private final String description;

    /**
     * The match on the camel-case code is exact and case-sensitive, so "startsWith" gives
     * STARTS_WITH, while "startswith", an unknown code or null give null, and callers must handle
     * a missing operator.
     */
    public static RegexTypeEnum getRegexType(String code) {
        if (code == null) {
            return null;
        }
        for (RegexTypeEnum regexTypeEnum : RegexTypeEnum.values()) {
            if (regexTypeEnum.getCode().equals(code)) {
                return regexTypeEnum;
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

    RegexTypeEnum(final String code, final String description) {
        this.code = code;
        this.description = description;
    }

}
