/*
 * Connects the pool to MariaDB through MySQL Connector/J, choosing among three driver enums by
 * server version. getDriverVersion feeds getDriver, getUrl and getDriverJarPath, which keeps the
 * class, URL template and jar consistent. getUrl puts fixed parameters, optional SSL flags and
 * batch rewriting into the URL. buildConnectionProperties writes the certificates to temporary key
 * stores and passes their file URLs, and checkAndSetTimezone changes the session time zone after
 * connecting.
 */
package com.zensadex.jdbc.plugin.pool.adapter.mariadb;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * MariaDB 适配器：使用 MySQL Connector/J，10.10 及以上用 8.0 驱动，更早的版本用 5.1 驱动
 */
public class MariaDbAdapter extends AbstractDataSourceAdapter {

    /**
     * Appended to every URL after '?', so getUrl never returns a URL without a query string, and
     * every later option is joined with '&'.
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai" +
            "&allowPublicKeyRetrieval=true" +
            "&useUnicode=true&characterEncoding=utf8" +
            "&tinyInt1isBit=false" +
            "&transformedBitIsBoolean=false";

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        // One package prefix is checked for every driver this adapter can pick.
        return validateIsolatedDriver(driverConfig, DbTypeEnum.MARIADB, "com.mysql");
    }

    /**
     * 全局时区不是 Asia/Shanghai 时，把当前会话设为 UTC+8
     */
    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // A null connection is skipped without any error.
        if (connection == null) {
            return;
        }
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone")) {
            // Only the exact global value Asia/Shanghai skips the change; a global value such as
            // +08:00 or SYSTEM still triggers the SET. Only the current session is changed, never
            // the global setting.
            if (rs.next() && !List.of("Asia/Shanghai").contains(rs.getString(1))) {
                try (Statement setStmt = connection.createStatement()) {
                    setStmt.execute("SET time_zone = '+08:00'");
                }
            }
        } catch (Exception e) {
            // Any failure, whether from the query or from the SET, is rethrown as a PoolException
            // carrying only its message.
            throw new PoolException(e.getMessage());
        }
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return getDriverVersion(version).getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // The SSL flags go into the URL only when both useSSL and requireSSL are TRUE; a CA
        // certificate alone does not add them.
        boolean useSsl = config.getSslConfig() != null && Boolean.TRUE.equals(config.getSslConfig().getUseSSL())
                && Boolean.TRUE.equals(config.getSslConfig().getRequireSSL());
        String baseUrl = StringUtils.isEmpty(config.database)
                ? String.format("jdbc:mysql://%s:%d", config.host, config.port)
                : String.format(getDriverVersion(config.version).getUrl(), config.host, config.port, config.database);
        return baseUrl + "?" + COMMON_URL_PARAMS
                + (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                + (Boolean.TRUE.equals(config.getRewriteBatchedStatements()) ? "&rewriteBatchedStatements=true" : "");
    }

    /**
     * Connector/J 的 SSL 属性：PEM 证书转成临时的 JKS 信任库和 PKCS12 客户端证书库
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        SslConfigInfo ssl = info.getSslConfig();
        String password = info.getKeyStorePassword();
        Properties sslProps = new Properties();
        // sslMode here depends only on whether a CA certificate is present, independent of the URL
        // flags that getUrl adds.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }
        if (ssl.getVerifyServerCertificate() != null) {
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }
        try {
            if (ssl.getCaCertContent() != null) {
                // The key store locations are given as URLs, so the path of the temporary file is
                // converted to a file: URL.
                sslProps.setProperty("trustCertificateKeyStoreUrl", new File(writeTrustStore(info)).toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            }
            // Both the client certificate and the key are required, and the same key store
            // password protects the trust store and the client store.
            if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
                sslProps.setProperty("clientCertificateKeyStoreUrl", new File(writeClientKeyStore(info)).toURI().toURL().toString());
                sslProps.setProperty("clientCertificateKeyStoreType", "PKCS12");
                sslProps.setProperty("clientCertificateKeyStorePassword", password);
            }
        } catch (Exception e) {
            throw new PoolException("证书加密失败：" + e.getMessage());
        }
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        return getDriverVersion(dbVersion).getJarPath();
    }

    /**
     * 5.x → MARIADB_5_5，10.0–10.9 → MARIADB_10_2，10.10 及以上（含 11.x）或未知 → MARIADB_10_10
     */
    private DriverVersionEnum getDriverVersion(String dbVersion) {
        // Versions map like this: "5.5" has major 5 and gives MARIADB_5_5, "10.6" has minor 6
        // below 10 and gives MARIADB_10_2, and both "10.11" and "11.4" give MARIADB_10_10. Both
        // fallbacks are 10, so when versionPart returns them the result is MARIADB_10_10.
        int major = versionPart(dbVersion, 0, 10);
        if (major < 10) {
            return DriverVersionEnum.MARIADB_5_5;
        }
        return major == 10 && versionPart(dbVersion, 1, 10) < 10 ? DriverVersionEnum.MARIADB_10_2
                : DriverVersionEnum.MARIADB_10_10;
    }

    /**
     * 自动适配数据库驱动：优先 8.0 驱动
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // The newer driver is listed first and the 5.5 driver last; MARIADB_10_2 is not offered
        // here.
        return autoAdapt(config, DriverVersionEnum.MARIADB_10_10, DriverVersionEnum.MARIADB_5_5);
    }
}
