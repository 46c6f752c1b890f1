/*
 * Adapts a MySQL-protocol data source to the pool. It loads and version-checks the MySQL driver
 * under an isolated package, builds the JDBC URL and the SSL connection properties, and sets a
 * session time zone when the server's global one differs. getDriver, getDriverJarPath and
 * getDriverUrl map a version string to a driver class, a jar path and a URL template, and every
 * version resolves to the same choice. autoAdaptDbDriver walks VERSION_DRIVER_MAP until one driver
 * jar loads and otherwise returns fixed fallback details. SSL keystores go into temp files that
 * the driver reads by URL at connect time, so they stay until the JVM exits.
 */
package com.zensadex.jdbc.plugin.pool.adapter.amazon.mysql;

import com.zensadex.jdbc.plugin.common.enums.CertConvertTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.common.utils.CertificateUtils;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;
import com.zensadex.jdbc.plugin.pool.utils.JarPathHandelUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmazonMySqlAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(AmazonMySqlAdapter.class);

    /**
     * Keys are version prefixes matched with startsWith, and values are driver class names. Map.of
     * fixes no iteration order, so if more entries are added, the order in which autoAdaptDbDriver
     * tries them is not fixed.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8.0", "com.mysql.cj.jdbc.Driver"
    );

    /**
     * Follows the '?' in every URL that getUrl builds, and the SSL and batching flags are appended
     * after it with '&'. It must therefore not begin or end with a separator.
     */
    private static final String COMMON_URL_PARAMS =
            "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true" +
                    "&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";

    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            // The chained setters change the caller's DriverConfig before loading: they tag it
            // with this adapter's database type and name com.mysql as the package to isolate.
            Driver driver = IsolatedDriverManager.loadDriver(
                    driverConfig
                            .setDriverType(DbTypeEnum.AMAZONMYSQL.getValue())
                            .setIsolatedPackages(Set.of("com.mysql"))
            );
            // 判断版本
            if (driverConfig.getVersion() == null) {
                // With no version to compare against, a driver that merely loads counts as valid.
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            // The driver's own major version (for example 8 from an 8.x jar) is compared with the
            // requested version by the inherited check.
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            // Any load or check failure, such as a missing jar or driver class, is reported as
            // false instead of being thrown.
            return false;
        }
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        if (connection == null) {
            return;
        }
        try {
            try (Statement stmt = connection.createStatement()) {
                // Both zones come back in one row, but only the global zone in column 1 decides
                // what happens.
                try (ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {
                    if (rs.next()) {
                        String globalTimeZone = rs.getString(1);
                        List<String> whiteTimeZones = List.of("Asia/Shanghai");
                        // True unless the global zone text is exactly Asia/Shanghai. A server that
                        // reports SYSTEM or +00:00, for example, gets its session changed.
                        boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
                        if (needSetTimeZone) {
                            log.info("Setting timezone to Asia/Shanghai...");
                            try (Statement setStmt = connection.createStatement()) {
                                // Changes only this connection's session and uses a fixed +08:00
                                // offset. The server's global setting is untouched, so each new
                                // connection needs this call.
                                setStmt.execute("SET time_zone = '+08:00'");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is kept; the cause and its stack trace are not chained.
            throw new PoolException(e.getMessage());
        }
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        if (version == null) {
            // With no version, the 8.0 entry is used.
            return VERSION_DRIVER_MAP.get("8.0");
        }
        // The first key that prefixes the version wins. 8.0.30 matches 8.0, while 5.7 matches
        // nothing and falls back to the same class, so every input yields
        // com.mysql.cj.jdbc.Driver.
        return VERSION_DRIVER_MAP.entrySet().stream()
                .filter(e -> version.startsWith(e.getKey()))
                .findFirst()
                .map(Map.Entry::getValue)
                .orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A port of 0 or below is rejected, but an empty host string passes this check.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // The SSL URL flags need both useSSL and requireSSL; either one alone adds nothing to the
        // URL, though buildConnectionProperties can still add SSL properties.
        boolean useSsl = config.getSslConfig() != null
                && config.getSslConfig().getUseSSL()
                && config.getSslConfig().getRequireSSL();
        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);
        String baseUrl;
        if (!StringUtils.isEmpty(config.database)) {
            baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
        }
        return baseUrl + "?" + COMMON_URL_PARAMS
                +(useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                +(config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        // Unlike getUrl, a missing SSL config is an error here rather than a reason to skip SSL.
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        // This one password protects both keystores and is also passed to the driver as each
        // store's password.
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        // VERIFY_CA is set only when a CA certificate is supplied.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }
        // 是否校验服务器证书
        if (ssl.getVerifyServerCertificate() != null) {
            // Passed to the driver as the text true or false.
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }
        // 配置CA证书
        if (ssl.getCaCertContent() != null) {
            try {
                // The CA certificate is converted into a JKS trust store, which the driver loads
                // from disk.
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                // The file must outlive this method because the driver opens it by URL when it
                // connects; it is deleted only when the JVM exits.
                trustStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    caJksData.store(fos, password.toCharArray());
                }
                // The driver expects a file: URL here, not a plain path.
                sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            } catch (Exception e) {
                // Any conversion or write failure stops property building, so no partly filled
                // Properties object is returned.
                throw new PoolException("证书ca加密失败：" + e.getMessage());
            }
        }
        // 配置客户端证书和私钥（双向SSL）
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                // The certificate and the private key are packed into one PKCS12 store under the
                // shared password.
                KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(
                        ssl.getClientCertContent(),
                        ssl.getClientKeyContent(),
                        password,
                        CertConvertTypeEnum.PKCS12
                );
                File clientKeyStoreFile = File.createTempFile("clientstore", ".p12");
                clientKeyStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(clientKeyStoreFile)) {
                    clientKeyStore.store(fos, password.toCharArray());
                }
                sslProps.setProperty("clientCertificateKeyStoreUrl", clientKeyStoreFile.toURI().toURL().toString());
                sslProps.setProperty("clientCertificateKeyStoreType", "PKCS12");
                sslProps.setProperty("clientCertificateKeyStorePassword", password);
            } catch (Exception e) {
                throw new PoolException("证书client加密失败：" + e.getMessage());
            }
        }
        // Holds only SSL-related keys, and is empty when the config gives no CA, no client pair
        // and no verify flag.
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        if (dbVersion == null) {
            // Null, 8-prefixed and any other version all resolve to the AMAZON_MYSQL jar path.
            return DriverVersionEnum.AMAZON_MYSQL.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion)) {
            if (dbVersion.startsWith("8")) {
                return DriverVersionEnum.AMAZON_MYSQL.getJarPath();
            }
        }
        return DriverVersionEnum.AMAZON_MYSQL.getJarPath();
    }

    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.AMAZON_MYSQL;
        }
        return DriverVersionEnum.AMAZON_MYSQL;
    }

    /**
     * 自适应加载驱动
     * 1. 优先尝试 MySQL 8.x 驱动
     * 2. 失败后依次尝试所有已配置版本的驱动
     * 3. 均失败时返回默认版本信息
     *
     * @param config 连接配置
     * @return 驱动信息
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // Filled by the first attempt that loads, or by the fallback at the end.
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        // The first pass tries only versions that start with 8.
        for (String version : versionList) {
            if (!version.startsWith("8")) {
                continue;
            }
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // The jar location is built from the database type, the configured base jar URL
                // and the version key.
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                        config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(),
                        version
                );
                // Throws when the jar or class cannot be loaded, which moves on to the next
                // version.
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
            }
        }
        // The second pass tries every version, including ones the first pass already failed on.
        for (String version : versionList) {
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                        config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(),
                        version
                );
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL {} 驱动加载失败: {}", version, e.getMessage());
            }
        }
        // The fallback reports 8.0.30 and the class getDriver picks for it (8.0 prefix, so
        // com.mysql.cj.jdbc.Driver) but sets no jar URL. Callers always get a result object, even
        // when nothing loaded.
        String defaultVersion = "8.0.30";
        result.setVersion(defaultVersion);
        result.setDriverClassName(getDriver(null, defaultVersion));
        return result;
    }
}
