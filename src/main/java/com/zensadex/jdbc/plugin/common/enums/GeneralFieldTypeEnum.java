/*
 * Classifies fields as string, time or number, each with a numeric code and a type name.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * 字段类型
 */
@Getter
public enum GeneralFieldTypeEnum {
    STRING(1, "String"),
    TIME(2, "Time"),
    NUMBER(3, "Number");
    private final Integer code;

    private final String type;

    /**
     * Maps codes 1 to 3 to constants. Any other code throws IllegalArgumentException, and a null
     * code throws NullPointerException when the switch unboxes it.
     */
    public static GeneralFieldTypeEnum getDataType(Integer type) {
        return switch (type) {
            case 1 -> STRING;
            case 2 -> TIME;
            case 3 -> NUMBER;
            default -> throw new IllegalArgumentException("Unsupported data type: " + type);
        };
    }

    GeneralFieldTypeEnum(final Integer code, final String type) {
        this.code = code;
        this.type = type;
    }
}
