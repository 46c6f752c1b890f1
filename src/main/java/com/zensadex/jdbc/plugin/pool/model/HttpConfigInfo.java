/*
 * Optional HTTP client settings. Every field is nullable, so an unset value can be told apart from
 * zero.
 */
package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;

/**
 * HTTP 连接配置
 */
@Data
public class HttpConfigInfo {

    private String customDriverPath;

    private String clientCharset;

    private Integer keepAliveInterval;

    private Integer connectionTimeout;

    private Integer readTimeout;

    private Integer writeTimeout;

    private Integer maxConnections;
}
