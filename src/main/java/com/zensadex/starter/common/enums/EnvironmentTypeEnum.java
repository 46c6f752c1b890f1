/*
 * Lists run environments with a readable label each. Match a profile string against getActive(),
 * not name(): valueOf on a lowercase profile such as dev throws, and SHOW's profile preview does
 * not match its constant's name at all.
 */
package com.zensadex.starter.common.enums;

/**
 * 运行环境，active 为对应的 spring.profiles.active 值
 */
public enum EnvironmentTypeEnum {

    DEV("dev", "开发环境"),

    TEST("test", "测试环境"),

    SHOW("preview", "预览环境"),

    PROD("prod", "生产环境"),

    CLIENT("client", "客户端");

    private final String active;

    private final String remark;

    EnvironmentTypeEnum(final String active, final String remark) {
        this.active = active;
        this.remark = remark;
    }

    public String getActive() {
        return active;
    }

    public String getRemark() {
        return remark;
    }
}
