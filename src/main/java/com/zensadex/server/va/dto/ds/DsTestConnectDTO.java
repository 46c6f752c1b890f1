/*
 * Request body for a connection test. It carries the database type, the flat connection fields and
 * the same per-driver option objects used when saving a connection, plus SSH and HTTP
 * configuration objects. Only databaseType is required. The SSH and HTTP objects are the nested
 * ones without the FastFailValid marker.
 */
package com.zensadex.server.va.dto.ds;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 测试数据库连接（请求参数）
 */
@Schema(description = "测试数据库连接（请求参数）")
@Accessors(chain = true)
@Data
public class DsTestConnectDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "所属分组ID", example = "0")
    private Long pid;

    /**
     * The request must map to a DbTypeEnum constant, shown as MYSQL in the schema example; null is
     * rejected.
     */
    @NotNull(message = "数据库类型不能为空")
    @Schema(description = "数据库类型", example = "MYSQL", requiredMode = Schema.RequiredMode.REQUIRED)
    private DbTypeEnum databaseType;

    @Schema(description = "主机地址", example = "127.0.0.1")
    private String host;

    @Schema(description = "端口", example = "3306")
    private Integer port;

    @Schema(description = "用户名", example = "root")
    private String username;

    /**
     * As in the saved recipe, the password arrives AES-encrypted according to its schema text, and
     * no constraint here checks its form.
     */
    @Schema(description = "密码(AES加密)", example = "xxxx")
    private String password;

    @Schema(description = "数据库名称", example = "test")
    private String database;

    @Schema(description = "Oracle连接选项")
    @FastFailValid
    private DsOracleOptionsDTO oracleOptions;

    @Schema(description = "SqlServer连接选项")
    @FastFailValid
    private DsSqlServerOptionsDTO sqlServerOptions;

    @Schema(description = "连接选项")
    @FastFailValid
    private DsConnectOptionsDTO connectOptions;

    @Schema(description = "ssl配置")
    @FastFailValid
    private DsSslOptionsDTO sslOptions;

    @Schema(description = "ssh配置")
    private DsConnectionSshConfigDTO sshConfig;

    @Schema(description = "http配置")
    private DsConnectionHttpConfigDTO httpConfig;
}
