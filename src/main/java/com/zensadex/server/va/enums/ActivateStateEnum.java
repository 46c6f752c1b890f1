/*
 * Maps the activation flag stored as an int to a named state, 1 for enabled and 0 for disabled.
 * There is no method that turns an int back into a constant.
 */
package com.zensadex.server.va.enums;

public enum ActivateStateEnum {

    /**
     * 启用
     */
    ENABLED(1, "启用"),

    /**
     * 禁用
     */
    DISABLED(0, "禁用");

    final int state;

    final String desc;

    public int getState() {
        return state;
    }

    public String getDesc() {
        return desc;
    }

    ActivateStateEnum(int state, String desc) {
        this.state = state;
        this.desc = desc;
    }
}
