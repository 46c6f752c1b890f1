/*
 * Connects the pool to SQL Server, choosing among three driver enums by the version year. getUrl
 * builds a semicolon-separated URL, adding the instance name and Windows authentication from the
 * sqlServerOptions object of the connect recipe. It then adds an encryption setting and,
 * optionally, bulk copy for batch inserts. buildConnectionProperties adds a JKS trust store only
 * when a CA certificate is supplied, and getDriverVersion feeds getDriver, getUrl and
 * getDriverJarPath so they stay on one driver.
 */
package com.zensadex.jdbc.plugin.pool.adapter.sqlserver;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.common.enums.SqlServerAuthModeEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * SQL Server 适配器：按版本年份选 mssql-jdbc 7.2 / 10.2 / 12.6；
 * connectRecipe.sqlServerOptions 可指定实例名和 Windows 认证
 */
public class SqlServerAdapter extends AbstractDataSourceAdapter {

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        // Either of the two package prefixes is accepted.
        return validateIsolatedDriver(driverConfig, DbTypeEnum.SQLSERVER, "com.microsoft.sqlserver", "microsoft.sql");
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：SQL Server 没有会话时区
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return getDriverVersion(version).getDriverClass();
    }

    /**
     * 未配置 SSL 时信任服务端证书（新版驱动默认加密连接）
     */
    @Override
    public String getUrl(BaseConnectionInfo config) {
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // A builder is used because options are appended one by one, each starting with ';'.
        StringBuilder url = new StringBuilder(StringUtils.isEmpty(config.database)
                ? String.format("jdbc:sqlserver://%s:%d", config.host, config.port)
                : String.format(getDriverVersion(config.version).getUrl(), config.host, config.port, config.database));
        JSONObject options = config.getConnectRecipe() == null ? null : config.getConnectRecipe().getJSONObject("sqlServerOptions");
        if (options != null && StringUtils.isNotBlank(options.getString("instanceName"))) {
            url.append(";instanceName=").append(options.getString("instanceName"));
        }
        Integer authMode = options == null ? null : options.getInteger("authMode");
        // Windows authentication switches on integrated security over NTLM, and no credentials are
        // added to the URL here.
        if (authMode != null && SqlServerAuthModeEnum.ofType(authMode) == SqlServerAuthModeEnum.WINDOWS_AUTH) {
            url.append(";integratedSecurity=true;authenticationScheme=NTLM");
        }
        boolean useSsl = config.getSslConfig() != null && Boolean.TRUE.equals(config.getSslConfig().getUseSSL())
                && (Boolean.TRUE.equals(config.getSslConfig().getRequireSSL())
                || config.getSslConfig().getCaCertContent() != null);
        url.append(useSsl ? ";encrypt=true;trustServerCertificate=false" : ";trustServerCertificate=true");
        // Added only when the flag is exactly TRUE, so null leaves batch inserts unchanged.
        if (Boolean.TRUE.equals(config.getRewriteBatchedStatements())) {
            url.append(";useBulkCopyForBatchInsert=true");
        }
        return url.toString();
    }

    /**
     * SSL 属性：CA 证书转为 JKS 信任库
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        Properties sslProps = new Properties();
        // Without a CA certificate the properties are empty, and encryption then depends only on
        // the URL.
        if (info.getSslConfig().getCaCertContent() != null) {
            try {
                sslProps.setProperty("trustStore", writeTrustStore(info));
                sslProps.setProperty("trustStoreType", "JKS");
                sslProps.setProperty("trustStorePassword", info.getKeyStorePassword());
            } catch (Exception e) {
                throw new PoolException("证书加密失败：" + e.getMessage());
            }
        }
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        return getDriverVersion(dbVersion).getJarPath();
    }

    /**
     * 版本为年份（见 VersionFormatUtils.formatSqlServerVersion）：2022 及以后、2019、更早
     */
    private DriverVersionEnum getDriverVersion(String dbVersion) {
        // A year of 2022 or later selects SQLSERVER_2022, 2019 to 2021 selects SQLSERVER_2019, and
        // anything earlier, such as 2016, selects SQLSERVER_2017. The fallback 2022 leads to the
        // newest driver whenever versionPart returns it.
        int year = versionPart(dbVersion, 0, 2022);
        if (year >= 2022) {
            return DriverVersionEnum.SQLSERVER_2022;
        }
        return year >= 2019 ? DriverVersionEnum.SQLSERVER_2019 : DriverVersionEnum.SQLSERVER_2017;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // Candidates are listed newest first.
        return autoAdapt(config, DriverVersionEnum.SQLSERVER_2022, DriverVersionEnum.SQLSERVER_2019,
                DriverVersionEnum.SQLSERVER_2017);
    }
}
