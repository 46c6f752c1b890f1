/*
 * Lists the keystore formats PKCS12 and JKS, each holding its format name as value plus a remark.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * SSL证书转换相关类型枚举
 */
@Getter
public enum CertConvertTypeEnum {

    PKCS12("PKCS12", ""),
    JKS("JKS", "");

    final String value;

    final String remark;

    CertConvertTypeEnum(final String value, final String remark) {
        this.value = value;
        this.remark = remark;
    }
}
