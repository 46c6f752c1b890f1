/*
 * Groups the connection settings sent with a data source request: host, port, credential and
 * database fields, plus four nested option objects, none of them marked required.
 */
package com.zensadex.service.va.dto.datasource;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据源连接配置（请求参数）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源连接配置（请求参数）")
public class FeignDsConnectRecipeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主机地址")
    private String host;

    /**
     * Boxed, so an omitted port stays null rather than 0; no range is enforced.
     */
    @Schema(description = "端口")
    private Integer port;

    @Schema(description = "用户名")
    private String username;

    /**
     * Its schema says this holds AES-encrypted text rather than plain text, but nothing here
     * encrypts or checks it.
     */
    @Schema(description = "密码(AES加密)")
    private String password;

    @Schema(description = "数据库名称")
    private String database;

    @Schema(description = "高级选项")
    private String advancedOptions;

    @Schema(description = "ssl配置")
    @FastFailValid
    private FeignDsSslOptionsDTO sslOptions;

    @Schema(description = "Oracle连接选项")
    @FastFailValid
    private FeignDsOracleOptionsDTO oracleOptions;

    @Schema(description = "SqlServer连接选项")
    @FastFailValid
    private FeignDsSqlServerOptionsDTO sqlServerOptions;

    @Schema(description = "Excel/Csv连接选项")
    @FastFailValid
    private FeignDsExcelCsvOptionsDTO excelCsvOptions;
}
