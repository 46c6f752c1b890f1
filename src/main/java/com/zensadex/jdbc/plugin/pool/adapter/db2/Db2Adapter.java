/*
 * Connects the pool to IBM DB2 through a single driver enum used for every version, so version
 * arguments are ignored. The URL always needs a host, a port and a database name. The SSL
 * properties always switch on an encrypted connection. When a CA certificate is supplied, they
 * also point the driver at a JKS trust store written from it, and client certificates are not
 * used.
 */
package com.zensadex.jdbc.plugin.pool.adapter.db2;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;

import java.sql.Connection;
import java.util.Properties;


/**
 * IBM DB2 适配器：jcc 11.5 驱动，所有版本共用一个 jar，URL 必须带数据库名
 */
public class Db2Adapter extends AbstractDataSourceAdapter {

    /**
     * The single driver behind the class name, URL template, jar path and auto-adaptation.
     */
    private static final DriverVersionEnum DRIVER = DriverVersionEnum.DB2_11_5;

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        return validateIsolatedDriver(driverConfig, DbTypeEnum.IBMDB2, "com.ibm.db2");
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：DB2 没有可设置的会话时区
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return DRIVER.getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // Only a null database is rejected; an empty string passes and goes into the URL as it is.
        if (config == null || config.host == null || config.port == null || config.port <= 0 || config.database == null) {
            throw new IllegalArgumentException("Invalid input: host, port and database must be provided.");
        }
        return String.format(DRIVER.getUrl(), config.host, config.port, config.database);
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
        // Encryption is requested even without a CA certificate, in which case no trust store is
        // named.
        sslProps.setProperty("sslConnection", "true");
        if (info.getSslConfig().getCaCertContent() != null) {
            try {
                // The location, type and password of the trust store are set together, so the
                // driver is never given a store without the password that opens it.
                sslProps.setProperty("sslTrustStoreLocation", writeTrustStore(info));
                sslProps.setProperty("sslTrustStoreType", "JKS");
                sslProps.setProperty("sslTrustStorePassword", info.getKeyStorePassword());
            } catch (Exception e) {
                throw new PoolException("证书加密失败：" + e.getMessage());
            }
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
