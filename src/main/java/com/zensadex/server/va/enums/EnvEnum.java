/*
 * Lists the runtime environments, each pairing a lowercase type code with a display description
 * read through generated getters.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 *  运行环境枚举
 *
 */
@Getter
@AllArgsConstructor
public enum EnvEnum {

    /**
     * 客户端
     */
    CLIENT("client", "客户端"),
    /**
     * 开发环境
     */
    DEV("dev", "开发环境"),

    ;

    final String type;

    final String desc;
}
