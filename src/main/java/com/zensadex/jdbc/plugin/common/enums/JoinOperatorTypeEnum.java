/*
 * Maps numeric join comparison codes 0 to 5 to their SQL operator symbols.
 */
package com.zensadex.jdbc.plugin.common.enums;

import java.util.Arrays;
import java.util.Optional;

import lombok.Getter;

/**
 * 连接操作符
 */
@Getter
public enum JoinOperatorTypeEnum {

    EQUAL(0, "="),

    NOT_EQUAL(1, "<>"),

    GREATER_THAN(2, ">"),

    LESS_THAN(3, "<"),

    GREATER_EQUAL(4, ">="),

    LESS_EQUAL(5, "<=");

    final int code;

    final String symbol;

    /**
     * Scans the constants in order; a code outside 0 to 5 yields an empty Optional.
     */
    public static Optional<JoinOperatorTypeEnum> fromCode(int code) {
        return Arrays.stream(JoinOperatorTypeEnum.values())
                .filter(e -> e.code == code)
                .findFirst();
    }

    /**
     * Unknown codes fall back to an empty string: getSymbol(4) returns ">=", while getSymbol(9)
     * returns "".
     */
    public static String getSymbol(int code) {
        return fromCode(code).map(e -> e.symbol).orElse("");
    }

    JoinOperatorTypeEnum(final int code, final String symbol) {
        this.code = code;
        this.symbol = symbol;
    }
}
