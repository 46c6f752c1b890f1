/*
 * Carries the HTTP connection settings for a data source and declares their limits as Bean
 * Validation constraints. These limits apply only when a validator checks the object, for example
 * through @Valid on a request body. The driver path and client charset must be non-blank. The
 * numbers are whole seconds, except maxConnections, which is a count. @Min and @Max let null pass,
 * so an omitted number is accepted and only a supplied one is range-checked. For example, a
 * readTimeout of 0 fails with its ">= 1" message, while a keepAliveInterval of 0 is accepted.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * HTTP 配置
 */
@Schema(description = "HTTP 配置")
@Accessors(chain = true)
@Data
public class DsConnectionHttpConfigDTO implements Serializable {

    /**
     * Fixed at 1 for serialization compatibility; changing it breaks deserialization of data
     * written with the old value. 86400, one day in seconds, is the largest interval or timeout
     * accepted below.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自定义驱动地址
     */
    @NotBlank(message = "customDriverPath can't be empty")
    @Schema(description = "自定义驱动地址",
            example = "/opt/drivers/http-client.jar",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String customDriverPath;

    /**
     * 客户端字符集
     */
    @NotBlank(message = "clientCharset can't be empty")
    @Schema(description = "客户端字符集",
            example = "UTF-8",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String clientCharset;

    /**
     * 保持连接间隔（秒）
     */
    @Min(value = 0, message = "keepAliveInterval must be >= 0")
    @Max(value = 86400, message = "keepAliveInterval must be <= 86400 (1 day)")
    @Schema(description = "保持连接间隔（秒）",
            example = "30")
    private Integer keepAliveInterval;

    /**
     * 连接超时（秒）
     */
    @Min(value = 1, message = "connectionTimeout must be >= 1")
    @Max(value = 86400, message = "connectionTimeout must be <= 86400 (1 day)")
    @Schema(description = "连接超时（秒）",
            example = "30")
    private Integer connectionTimeout;

    /**
     * 读取超时（秒）
     */
    @Min(value = 1, message = "readTimeout must be >= 1")
    @Max(value = 86400, message = "readTimeout must be <= 86400 (1 day)")
    @Schema(description = "读取超时（秒）",
            example = "30")
    private Integer readTimeout;

    /**
     * 写入超时（秒）
     */
    @Min(value = 1, message = "writeTimeout must be >= 1")
    @Max(value = 86400, message = "writeTimeout must be <= 86400 (1 day)")
    @Schema(description = "写入超时（秒）",
            example = "30")
    private Integer writeTimeout;

    /**
     * 限制连接会话
     */
    @Min(value = 1, message = "maxConnections must be >= 1")
    @Max(value = 1000, message = "maxConnections must be <= 1000")
    @Schema(description = "限制连接会话",
            example = "50")
    private Integer maxConnections;

}
