/*
 * Optional pool sizing, timeouts and client settings for a data source. Every field is a boxed
 * type, so null can mean the value is not set.
 */
package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;

/**
 * 连接池与连接选项（时间单位毫秒，为空时用 HikariCP 默认值）
 */
@Data
public class ConnectionOptions {

    private Integer maximumPoolSize;

    private Integer minimumIdle;

    private Integer connectionTimeout;

    private Integer idleTimeout;

    private Integer maxLifetime;

    private Integer leakDetectionThreshold;

    private String customDriverPath;

    private String clientCharset;

    private Integer keepAliveInterval;

    private Integer readTimeout;

    private Integer writeTimeout;

    private Integer maxConnections;

    private Boolean deferPrepares;
}
