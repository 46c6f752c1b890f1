/*
 * Groups a data source's connection settings into one serializable request object. It has flat
 * host, port, credential and database fields, plus one nested options object for each driver
 * family. Only the nested option objects carry the FastFailValid marker. None of the flat fields
 * has a constraint here, so null or empty values pass binding.
 */
package com.zensadex.server.va.dto.ds;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 数据源连接配置（请求参数），以 JSON 形式保存到 ds_datasource.connect_recipe
 */
@Schema(description = "数据源连接配置（请求参数）")
@Accessors(chain = true)
@Data
public class DsConnectRecipeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主机地址", example = "127.0.0.1")
    private String host;

    @Schema(description = "端口", example = "3306")
    private Integer port;

    @Schema(description = "用户名", example = "root")
    private String username;

    /**
     * 前端AES加密后的密码
     */
    @Schema(description = "密码(AES加密)", example = "xxxx")
    private String password;

    @Schema(description = "数据库名称", example = "test")
    private String database;

    /**
     * Kept as a raw String rather than a parsed structure, so this class does not check its
     * contents.
     */
    @Schema(description = "高级选项", example = "{}")
    private String advancedOptions;

    @Schema(description = "连接选项")
    @FastFailValid
    private DsConnectOptionsDTO connectOptions;

    @Schema(description = "ssl配置")
    @FastFailValid
    private DsSslOptionsDTO sslOptions;

    @Schema(description = "Oracle连接选项")
    @FastFailValid
    private DsOracleOptionsDTO oracleOptions;

    @Schema(description = "SqlServer连接选项")
    @FastFailValid
    private DsSqlServerOptionsDTO sqlServerOptions;

    @Schema(description = "Excel/Csv连接选项")
    @FastFailValid
    private DsExcelCsvOptionsDTO excelCsvOptions;
}
