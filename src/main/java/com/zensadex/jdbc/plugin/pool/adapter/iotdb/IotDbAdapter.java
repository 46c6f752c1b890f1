/*
 * Connects the pool to IoTDB with one driver for all versions, so version arguments are ignored.
 * The URL is built from host and port alone. The SSL properties turn on use_ssl and, when a CA
 * certificate is given, add a trust store file and its password.
 */
package com.zensadex.jdbc.plugin.pool.adapter.iotdb;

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
 * IoTDB 适配器：iotdb-jdbc 2.0.5 驱动，所有版本共用一个 jar，URL 不带数据库
 */
public class IotDbAdapter extends AbstractDataSourceAdapter {

    private static final DriverVersionEnum DRIVER = DriverVersionEnum.IOTDB_2_0;

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        return validateIsolatedDriver(driverConfig, DbTypeEnum.IOTDB, "org.apache.iotdb");
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：会话时区取自 JVM 时区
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
        // Only host and port are passed to the template; config.database is never read, so any
        // database set in the connection info is dropped.
        return String.format(DRIVER.getUrl(), config.host, config.port);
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
        // use_ssl is always true once an SSL config exists; without a CA certificate no trust
        // store is named.
        sslProps.setProperty("use_ssl", "true");
        if (info.getSslConfig().getCaCertContent() != null) {
            try {
                // Only the path and the password of the store are passed; no store type property
                // is set here.
                sslProps.setProperty("trust_store", writeTrustStore(info));
                sslProps.setProperty("trust_store_pwd", info.getKeyStorePassword());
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
        // Only one candidate driver is offered.
        return autoAdapt(config, DRIVER);
    }
}
