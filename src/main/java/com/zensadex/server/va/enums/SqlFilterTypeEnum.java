/*
 * Enumerates the filter, sorting and grouping operators used to build SQL, pairing the SQL keyword
 * text with a symbolic name, and resolves a name back to its constant.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * SQL 过滤条件类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum SqlFilterTypeEnum {
    /**
     * 等于
     */
    EQUAL("=", "EQUAL"),
    /**
     * 不等于
     */
    NOT_EQUAL("<>", "NOT_EQUAL"),
    /**
     * 大于
     */
    GREATER_THAN(">", "GREATER_THAN"),
    /**
     * 小于
     */
    LESS_THAN("<", "LESS_THAN"),
    /**
     * 大于等于
     */
    GREATER_THAN_OR_EQUAL(">=", "GREATER_THAN_OR_EQUAL"),
    /**
     * 小于等于
     */
    LESS_THAN_OR_EQUAL("<=", "LESS_THAN_OR_EQUAL"),
    /**
     * 全模糊
     */
    FULL_LIKE("LIKE", "FULL_LIKE"),
    /**
     * 左模糊
     */
    PREFIX_LIKE("LIKE", "PREFIX_LIKE"),
    /**
     * 右模糊
     */
    SUFFIX_LIKE("LIKE", "SUFFIX_LIKE"),
    /**
     * 区间过滤
     */
    BETWEEN("BETWEEN", "BETWEEN"),
    /**
     * 空
     */
    IS_NULL("IS NULL", "IS_NULL"),
    /**
     * 非空
     */
    IS_NOT_NULL("IS NOT NULL", "IS_NOT_NULL"),
    /**
     *  in
     */
    IN("IN", "IN"),
    /**
     * not in
     */
    NOT_IN("NOT IN", "NOT_IN"),
    /**
     * order by
     */
    ORDER_BY("ORDER BY", "ORDER_BY"),
    /**
     * group by
     */
    GROUP_BY("GROUP BY", "GROUP_BY"),
    /**
     * having
     */
    HAVING("HAVING", "HAVING"),
    /**
     * asc
     */
    ASC("ASC", "ASC"),
    /**
     * desc
     */
    DESC("DESC", "DESC");

    /**
     * SQL text emitted for the operator; FULL_LIKE, PREFIX_LIKE and SUFFIX_LIKE all share LIKE, so
     * this value cannot identify a constant and lookups go by name instead.
     */
    final String value;

    /**
     * Symbolic name, equal to the constant identifier in each case; the generated getter returns
     * it as getName, separate from the enum's own name().
     */
    final String name;

    /**
     * Compares against the name field ignoring case, so "full_like" returns FULL_LIKE; null or an
     * unknown name returns null instead of throwing as valueOf would.
     */
    public static SqlFilterTypeEnum getFilterTypeByName(String name) {
        if (name == null) {
            return null;
        }
        for (SqlFilterTypeEnum sqlFilterTypeEnum : values()) {
            if (sqlFilterTypeEnum.name.equalsIgnoreCase(name)) {
                return sqlFilterTypeEnum;
            }
        }
        return null;
    }
}
