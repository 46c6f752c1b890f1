/*
 * Encodes a deletion flag as an int, 1 for deleted and 0 for not deleted. There is no method that
 * turns an int back into a constant.
 */
package com.zensadex.server.va.enums;

public enum DeletedStateEnum {

    /**
     * 已删除
     */
    ALREADY_DELETED(1, "已删除"),

    /**
     * 未删除
     */
    NOT_DELETED(0, "未删除");

    final int state;

    final String desc;

    public int getState() {
        return state;
    }

    public String getDesc() {
        return desc;
    }

    DeletedStateEnum(int state, String desc) {
        this.state = state;
        this.desc = desc;
    }
}
