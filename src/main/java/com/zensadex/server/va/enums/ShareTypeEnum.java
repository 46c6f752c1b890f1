/*
 * Lists how a shared item may be accessed, publicly, after login or with a password, keyed by
 * codes 0 to 2.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 分享类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum ShareTypeEnum {
    PUBLIC(0, "公开访问"),
    LOGIN(1, "登录访问"),
    PASSWORD(2, "密码访问");

    private final int code;
    private final String description;

    /**
     * 根据类型值获取对应的枚举实例
     *
     * @param code 类型值
     * @return 对应的枚举实例
     * @throws IllegalArgumentException 如果类型值不存在
     */
    public static ShareTypeEnum of(int code) {
        // Returns the constant with the matching code, so of(2) gives PASSWORD; codes outside 0 to
        // 2 throw.
        for (ShareTypeEnum type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Invalid share type code: " + code);
    }
}
