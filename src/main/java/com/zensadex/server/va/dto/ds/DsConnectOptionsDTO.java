/*
 * Holds the optional connection settings a request can send for a data source. It keeps plain
 * strings for driver path, charset, collation and role, and a Boolean for deferred prepares. Six
 * time settings and one connection-count setting are each held in a nested option object marked
 * @FastFailValid. Lombok generates accessors, equals, hashCode and toString, and its chained
 * setters return the instance, so a caller can build one in a single expression. Every field is an
 * object type, so any of them can be left null.
 */
package com.zensadex.server.va.dto.ds;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 连接选项参数（请求参数）
 */
@Schema(description = "连接选项参数（请求参数）")
@Accessors(chain = true)
@Data
public class DsConnectOptionsDTO implements Serializable {

    /**
     * Fixed at 1 so Java serialization stays compatible across builds; changing it makes data
     * written with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自定义驱动包路径
     */
    @Schema(description = "自定义驱动包路径",
            example = "d:/a/b/c.jar")
    private String customDriverPath;

    /**
     * 客户端字符集
     */
    @Schema(description = "客户端字符集",
            example = "utf8mb4")
    private String charset;

    /**
     * 排序规则
     */
    @Schema(description = "排序规则",
            example = "utf8mb4_generic_ci")
    private String collation;

    /**
     * 角色
     */
    @Schema(description = "角色",
            example = "system")
    private String role;

    /**
     * 保持连接时间间隔
     */
    @Schema(description = "保持连接时间间隔")
    @FastFailValid
    private DsConnectTimeOptionDTO keepAliveInterval;

    /**
     * 连接超时
     */
    @Schema(description = "连接超时")
    @FastFailValid
    private DsConnectTimeOptionDTO connectTimeout;

    /**
     * 读取超时
     */
    @Schema(description = "读取超时")
    @FastFailValid
    private DsConnectTimeOptionDTO readTimeout;

    /**
     * 写入超时
     */
    @Schema(description = "写入超时")
    @FastFailValid
    private DsConnectTimeOptionDTO writeTimeout;

    /**
     * 最小空闲时间（秒）
     */
    @Schema(description = "最小空闲时间（秒）")
    @FastFailValid
    private DsConnectTimeOptionDTO minIdleTime;

    /**
     * 最大空闲时间（秒）
     */
    @Schema(description = "最大空闲时间（秒）")
    @FastFailValid
    private DsConnectTimeOptionDTO maxIdleTime;

    /**
     * 限制连接会话/最大连接数
     */
    @Schema(description = "限制连接会话/最大连接数")
    @FastFailValid
    private DsConnectCountOptionDTO maxConnections;

    /**
     * 延迟准备SQL
     */
    @Schema(description = "延迟准备SQL",
            example = "false",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean deferPrepares;

}
