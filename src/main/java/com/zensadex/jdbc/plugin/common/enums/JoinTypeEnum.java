/*
 * Maps integer join type codes to left, inner, right or full join, with UNKNOWN as the fallback.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * 连接类型
 */
@Getter
public enum JoinTypeEnum {

    LEFT_JOIN(1, "左连接"),
    INNER_JOIN(2, "内连接"),
    RIGHT_JOIN(3, "右连接"),
    FULL_JOIN(4, "全连接"),
    UNKNOWN(-1, "未知连接类型");

    private final int type;

    private final String desc;

    JoinTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Null and unmatched codes both give UNKNOWN. The loop also matches -1 directly, since UNKNOWN
     * carries that code, so getJoinType(-1) and getJoinType(7) return the same constant.
     */
    public static JoinTypeEnum getJoinType(Integer type) {
        if (type == null) {
            return JoinTypeEnum.UNKNOWN;
        }
        for (JoinTypeEnum joinTypeEnum : JoinTypeEnum.values()) {
            if (joinTypeEnum.getType() == type) {
                return joinTypeEnum;
            }
        }
        return JoinTypeEnum.UNKNOWN;
    }
}
