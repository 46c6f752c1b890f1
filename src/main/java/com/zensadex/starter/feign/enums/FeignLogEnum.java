/*
 * Lists the accepted log level names; each constant's string equals its own name and is compared
 * with the configured level.
 */
package com.zensadex.starter.feign.enums;

/**
 * feign 本地日志开关
 */
public enum FeignLogEnum {

    /**
     * 空
     */
    NONE("NONE"),
    /**
     * 基础类型
     */
    BASIC("BASIC"),
    /**
     * header
     */
    HEADERS("HEADERS"),
    /**
     * 完整
     */
    FULL("FULL");

    final String level;

    public String getLevel() {
        return level;
    }

    FeignLogEnum(final String level) {
        this.level = level;
    }
}
