/*
 * Adapts PostgreSQL-protocol databases to the pool by picking one fixed driver class and jar,
 * building the JDBC URL, and turning SSL settings into driver properties. The three final fields
 * are fixed at construction and drive every method, so a subclass changes the whole behaviour just
 * by passing other values to the protected constructor. validateDriver checks the isolated driver
 * jar against the database type and package prefix. autoAdaptDbDriver offers only the one driver,
 * and version arguments are ignored throughout because every version shares one jar.
 */
package com.zensadex.jdbc.plugin.pool.adapter.amazon.postgresql;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Amazon Aurora PostgreSQL 适配器：PostgreSQL 驱动 42.5.4，所有版本共用一个 jar。
 * 其他 PostgreSQL 协议的数据库（如 Kingbase）继承本类，只换驱动
 */
public class AmazonPostgreSqlAdapter extends AbstractDataSourceAdapter {

    /**
     * Driver enum that supplies the class name, URL template and jar path read by getDriver,
     * getUrl, getDriverJarPath and autoAdaptDbDriver.
     */
    private final DriverVersionEnum driver;

    private final DbTypeEnum dbType;

    /**
     * 从驱动 jar 隔离加载的包
     */
    private final String driverPackage;

    public AmazonPostgreSqlAdapter() {
        this(DriverVersionEnum.AMAZON_POSTGRESQL, DbTypeEnum.AMAZONPOSTGRESQL, "org.postgresql");
    }

    /**
     * Subclasses call this to reuse all of the URL, SSL and timezone logic with another driver;
     * Kingbase passes its own enum, database type and package prefix here.
     */
    protected AmazonPostgreSqlAdapter(DriverVersionEnum driver, DbTypeEnum dbType, String driverPackage) {
        this.driver = driver;
        this.dbType = dbType;
        this.driverPackage = driverPackage;
    }

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        return validateIsolatedDriver(driverConfig, dbType, driverPackage);
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：驱动建连时已把会话 TimeZone 设为 JVM 时区
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return driver.getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // The template receives host, port and database in that order; a null database is
        // formatted as an empty string rather than the text null.
        String url = String.format(driver.getUrl(), config.host, config.port, StringUtils.defaultString(config.database));
        // Batch rewriting is added only when the flag is exactly TRUE, so null counts as off. A
        // URL without '?' gets '?reWriteBatchedInserts=true', and one that already carries query
        // parameters gets '&reWriteBatchedInserts=true' instead.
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
        // verify-ca is chosen when a CA certificate is given, so the server certificate is checked
        // against it; otherwise require encrypts the connection without that check.
        sslProps.setProperty("sslmode", ssl.getCaCertContent() != null ? "verify-ca" : "require");
        try {
            if (ssl.getCaCertContent() != null) {
                sslProps.setProperty("sslrootcert", writeTempPem("ca", ssl.getCaCertContent()));
            }
            // Client authentication needs both the certificate and the key; if only one is
            // present, neither is written and only the server side of SSL is configured.
            if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
                sslProps.setProperty("sslkey", writeClientKeyStore(info));
                sslProps.setProperty("sslpassword", info.getKeyStorePassword());
            }
        } catch (Exception e) {
            // Any failure while writing the temporary files becomes a PoolException that carries
            // only the message, with no cause attached.
            throw new PoolException("证书加密失败：" + e.getMessage());
        }
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        return driver.getJarPath();
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        return autoAdapt(config, driver);
    }
}
