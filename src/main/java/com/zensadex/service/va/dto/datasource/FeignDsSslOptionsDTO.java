/*
 * Carries the SSL settings for a data-source request as a serializable bean. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString, and @Accessors(chain = true) makes
 * each setter return this so calls can be chained.
 */
package com.zensadex.service.va.dto.datasource;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "ssl配置参数（请求参数）")
public class FeignDsSslOptionsDTO implements Serializable {
    /**
     * A fixed ID stops Java serialization from computing one from the class shape, so adding
     * fields does not by itself reject older serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Required only in the OpenAPI schema; there is no validation annotation, so a null value
     * still passes at runtime.
     */
    @Schema(description = "启用SSL", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean sslEnabled;

    @Schema(description = "是否校验服务证书", example = "false")
    private Boolean requireSSL;

    /**
     * The CA certificate can be given as a file address or as inline content; both are optional
     * and nothing here chooses between them.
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
