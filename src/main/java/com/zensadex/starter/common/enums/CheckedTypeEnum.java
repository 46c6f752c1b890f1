/*
 * Checked state as a stored Integer: CHECKED is 1 and UNCHECKED is 0, so read getValue(), since
 * ordinal() gives the reverse.
 */
package com.zensadex.starter.common.enums;

/**
 * 字段勾选状态
 */
public enum CheckedTypeEnum {

    CHECKED(1),

    UNCHECKED(0);

    private final Integer value;

    CheckedTypeEnum(final Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
