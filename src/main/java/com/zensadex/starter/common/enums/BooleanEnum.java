/*
 * Pairs yes and no with stored Integers; YES has ordinal 0 but value 1, so persist getValue(), not
 * ordinal().
 */
package com.zensadex.starter.common.enums;

/**
 * 是否枚举（库中以 1/0 存储）
 */
public enum BooleanEnum {

    YES(1),

    NO(0);

    private final Integer value;

    BooleanEnum(final Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
