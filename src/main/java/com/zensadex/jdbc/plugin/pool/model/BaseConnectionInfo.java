/*
 * Connection settings for one data source. The version detector reads them to pick an adapter,
 * build the URL and set user and password. SSL, SSH, HTTP and pool options are attached as nested
 * objects, and any of them may be null.
 */
package com.zensadex.jdbc.plugin.pool.model;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;

import lombok.Data;

/**
 * 数据源连接信息
 */
@Data
public class BaseConnectionInfo {

    public Long datasourceId;

    public DbTypeEnum dbType;

    public String host;

    public Integer port;

    public String database;

    /**
     * 数据库服务端版本，决定驱动类和驱动 jar
     */
    public String version;

    private String schema;

    private String username;

    private String password;

    /**
     * 驱动 jar 地址
     */
    private String jarUrl;

    private String driverClassName;

    /**
     * 数据源配置里保存的版本
     */
    private String storedVersion;

    /**
     * SSL 证书库密码
     */
    private String keyStorePassword;

    /**
     * New instances start with FALSE rather than null.
     */
    private Boolean rewriteBatchedStatements = Boolean.FALSE;

    private SslConfigInfo sslConfig;

    private SshConfigInfo sshConfig;

    private HttpConfigInfo httpConfig;

    private ConnectionOptions connectionOptions;

    /**
     * 数据源原始连接配置
     */
    private JSONObject connectRecipe;
}
