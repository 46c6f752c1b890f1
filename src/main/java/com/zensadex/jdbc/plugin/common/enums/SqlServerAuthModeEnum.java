/*
 * Maps SQL Server authentication mode numbers to constants: 1 for user name and password, 2 for
 * Windows authentication.
 */
package com.zensadex.jdbc.plugin.common.enums;

public enum SqlServerAuthModeEnum {
    USER_PASSWORD(1, "用户名密码"),
    WINDOWS_AUTH(2, "Windows认证");

    final int type;
    final String desc;

    /**
     * Linear scan over both constants. Comparing against mode unboxes it, so a null mode throws
     * NullPointerException. An unknown number such as 3 falls back to USER_PASSWORD.
     */
    public static SqlServerAuthModeEnum ofType(Integer mode) {
        for (SqlServerAuthModeEnum value : values()) {
            if (value.type == mode) {
                return value;
            }
        }
        return USER_PASSWORD; // 默认值
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    SqlServerAuthModeEnum(final int type, final String desc) {
        this.type = type;
        this.desc = desc;
    }
}
