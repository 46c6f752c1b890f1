/*
 * Carries the SSL settings of a data source request. Lombok generates accessors, chaining setters
 * that return this, equals and hashCode over all nine fields, and toString.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * ssl配置参数
 */
@Schema(description = "ssl配置参数（请求参数）")
@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class DsSslOptionsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Required only in the API schema; with no validation annotation, a missing value reaches the
     * code as null.
     */
    @Schema(description = "启用SSL", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean sslEnabled;

    @Schema(description = "是否校验服务证书", example = "false")
    private Boolean requireSSL;

    /**
     * Each certificate and key has both an address field and a content field; nothing here
     * enforces that only one of them is set.
     */
    @Schema(description = "证书文件地址", example = "证书文件名")
    private String caCertFileAddress;

    @Schema(description = "证书文件内容", example = "证书字符串")
    private String caCertContent;

    @Schema(description = "客户端证书内容", example = "证书字符串")
    private String clientCertContent;

    @Schema(description = "客户端证书文件地址", example = "证书字符串")
    private String clientCertFileAddress;

    @Schema(description = "客户端密钥文件地址", example = "证书字符串")
    private String clientKeyFileAddress;

    @Schema(description = "客户端密钥内容", example = "证书字符串")
    private String clientKeyContent;

    @Schema(description = "通行短语", example = "mysecretpassphrase")
    private String passphrase;
}
