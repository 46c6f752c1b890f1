/*
 * Describes the Oracle driver variants thin, OCI and OCI8, each with a type code, label, driver
 * class name and description.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * Oracle 驱动类型枚举
 */
@Getter
public enum OracleDriverTypeEnum {

    THIN(1, "Thin客户端驱动", "oracle.jdbc.OracleDriver",
            "纯Java实现，推荐使用"),
    OCI(2, "OCI 驱动", "oracle.jdbc.driver.OracleDriver",
            "混合Java和C的实现"),
    OCI8(3, "OCI8驱动", "oracle.jdbc.driver.OracleDriver",
            "OCI驱动的升级版本，针对Oracle 8及以上版本优化");

    final int type;

    /**
     * Lombok generates getName() for this field, which returns the label. The enum's built-in
     * name() still returns the constant name.
     */
    final String name;

    final String driverClass;

    final String desc;

    /**
     * Returns null for an unknown type rather than a default, so callers must check the result.
     * OCI and OCI8 share one driver class.
     */
    public static OracleDriverTypeEnum ofType(int type) {
        for (OracleDriverTypeEnum value : OracleDriverTypeEnum.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    OracleDriverTypeEnum(final int type, final String name, final String driverClass, final String desc) {
        this.type = type;
        this.name = name;
        this.driverClass = driverClass;
        this.desc = desc;
    }
}
