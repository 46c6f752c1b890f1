package com.zensadex.jdbc.plugin.pool.adapter.kingbase;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 人大金仓 Kingbase 适配器：kingbase8 驱动（PostgreSQL 协议），所有版本共用一个 jar
 */
public class KingbaseAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(KingbaseAdapter.class);

    private static final DriverVersionEnum DRIVER = DriverVersionEnum.KINGBASE_8;

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(DbTypeEnum.KINGBASE.getValue())
                    .setIsolatedPackages(Set.of("com.kingbase8")));
            if (driverConfig.getVersion() == null) {
                return true;
            }
            return checkVersionCompatibility(driver.getMajorVersion(), driverConfig.getVersion());
        } catch (Exception e) {
            log.warn("Kingbase 驱动加载失败: {}", e.getMessage());
            return false;
        }
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：驱动建连时已把会话 TimeZone 设为 JVM 时区
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return DRIVER.getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        String url = String.format(DRIVER.getUrl(), config.host, config.port, StringUtils.defaultString(config.database));
        return Boolean.TRUE.equals(config.getRewriteBatchedStatements())
                ? url + (url.contains("?") ? "&" : "?") + "reWriteBatchedInserts=true" : url;
    }

    /**
     * SSL 属性：CA 证书写成 PEM 文件校验服务端，客户端证书和私钥写成 PKCS12 文件
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        sslProps.setProperty("ssl", "true");
        sslProps.setProperty("sslmode", ssl.getCaCertContent() != null ? "verify-ca" : "require");
        try {
            if (ssl.getCaCertContent() != null) {
                sslProps.setProperty("sslrootcert", writeTempPem("ca", ssl.getCaCertContent()));
            }
            if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
                sslProps.setProperty("sslkey", writeClientKeyStore(info));
                sslProps.setProperty("sslpassword", info.getKeyStorePassword());
            }
        } catch (Exception e) {
            throw new PoolException("证书加密失败：" + e.getMessage());
        }
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        return DRIVER.getJarPath();
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        return autoAdapt(config, DRIVER);
    }
}
