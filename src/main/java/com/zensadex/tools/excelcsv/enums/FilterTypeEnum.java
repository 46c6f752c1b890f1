/*
 * Lists filter conditions, each pairing a SQL-style operator text with a unique name. Lookup goes
 * by name because the operator text alone does not identify a constant.
 */
package com.zensadex.tools.excelcsv.enums;

/**
 * 过滤类型枚举
 *
 */
public enum FilterTypeEnum {

    // 基本比较运算符
    EQUAL("=", "EQUAL"),
    NOT_EQUAL("<>", "NOT_EQUAL"),
    GREATER_THAN(">", "GREATER_THAN"),
    LESS_THAN("<", "LESS_THAN"),
    GREATER_THAN_OR_EQUAL(">=", "GREATER_THAN_OR_EQUAL"),
    LESS_THAN_OR_EQUAL("<=", "LESS_THAN_OR_EQUAL"),

    // 模糊匹配
    FULL_LIKE("LIKE", "FULL_LIKE"),
    PREFIX_LIKE("LIKE", "PREFIX_LIKE"),
    SUFFIX_LIKE("LIKE", "SUFFIX_LIKE"),

    // 范围运算符
    BETWEEN("BETWEEN", "BETWEEN"),

    // 空值检查
    IS_NULL("IS NULL", "IS_NULL"),
    IS_NOT_NULL("IS NOT NULL", "IS_NOT_NULL"),

    // 包含关系
    IN("IN", "IN"),
    NOT_IN("NOT IN", "NOT_IN");

    /**
     * Not unique: the full, prefix and suffix LIKE variants all hold "LIKE", and only their names
     * tell them apart.
     */
    private final String operator;
    private final String name;


    /**
     * Scans every constant and compares names exactly; an unknown or null name returns null.
     */
    public static FilterTypeEnum getOperatorByName(String name) {
        for (FilterTypeEnum value : FilterTypeEnum.values()) {
            if (value.getName().equals(name)) {
                return value;
            }
        }
        return null;
    }

    public String getOperator() {
        return operator;
    }

    public String getName() {
        return name;
    }

    FilterTypeEnum(final String operator, final String name) {
        this.operator = operator;
        this.name = name;
    }
}
