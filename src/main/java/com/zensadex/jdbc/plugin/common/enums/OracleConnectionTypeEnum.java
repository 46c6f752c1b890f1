/*
 * Names how an Oracle connection is addressed, by SID, service name or TNS, each keyed by an
 * integer type.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * oracle 连接类型枚举
 */
@Getter
public enum OracleConnectionTypeEnum {

    SID(1, "SID连接"),
    SERVICE_NAME(2, "服务名连接"),
    TNS(3, "TNS连接");

    final int type;

    final String desc;

    /**
     * Unmatched types default to SID. The argument is unboxed for the comparison, so it must not
     * be null.
     */
    public static OracleConnectionTypeEnum ofType(Integer connectionType) {
        for (OracleConnectionTypeEnum value : OracleConnectionTypeEnum.values()) {
            if (value.type == connectionType) {
                return value;
            }
        }
        return OracleConnectionTypeEnum.SID;
    }

    OracleConnectionTypeEnum(final int type, final String desc) {
        this.type = type;
        this.desc = desc;
    }
}
