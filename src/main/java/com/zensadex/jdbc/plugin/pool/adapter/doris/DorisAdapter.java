/*
 * Adapts a data source reached through the MySQL driver to the pool. It loads and version-checks
 * that driver under an isolated package, builds JDBC URLs and SSL connection properties, and sets
 * a session time zone when the server's global zone differs. getDriver, getDriverJarPath and
 * getDriverUrl map a version string to a driver class, a DORIS_2_1 jar path and a URL template,
 * and every version ends up with the same result. autoAdaptDbDriver tries the entries of
 * VERSION_DRIVER_MAP in turn until a jar loads, else returns fixed fallback details. SSL keystores
 * are written to temp files that the driver opens by URL and that remain until JVM exit.
 */
package com.zensadex.jdbc.plugin.pool.adapter.doris;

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

public class DorisAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(DorisAdapter.class);

    /**
     * Keys are version prefixes tested with startsWith and values are driver classes. Map.of gives
     * no iteration order, so with more entries the order of attempts in autoAdaptDbDriver would
     * not be fixed.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "5", "com.mysql.cj.jdbc.Driver"
    );

    /**
     * Placed right after '?' in every URL from getUrl, with the SSL and batching flags appended
     * after it using '&'.
     */
    private static final String COMMON_URL_PARAMS =
            "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true" +
                    "&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";

    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            // The chained setters modify the caller's DriverConfig, setting this adapter's
            // database type and naming com.mysql as the isolated package, before the driver is
            // loaded.
            Driver driver = IsolatedDriverManager.loadDriver(
                    driverConfig
                            .setDriverType(DbTypeEnum.DORIS.getValue())
                            .setIsolatedPackages(Set.of("com.mysql"))
            );
            // 判断版本
            if (driverConfig.getVersion() == null) {
                // Without a requested version, a successful load is enough for the driver to count
                // as valid.
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            // The loaded driver's major version is compared with the requested one by the
            // inherited check.
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            // Every failure, whether loading or checking, turns into false and is not rethrown.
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
                // The session zone is fetched too, but only the global zone in column 1 is
                // compared.
                try (ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {
                    if (rs.next()) {
                        String globalTimeZone = rs.getString(1);
                        List<String> whiteTimeZones = List.of("Asia/Shanghai");
                        // Anything other than the exact text Asia/Shanghai triggers the change;
                        // for example, SYSTEM does.
                        boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
                        if (needSetTimeZone) {
                            log.info("Setting timezone to Asia/Shanghai...");
                            try (Statement setStmt = connection.createStatement()) {
                                // Affects only the current session and uses a fixed +08:00 offset.
                                // The global setting stays as it was, so every new connection has
                                // to pass through here.
                                setStmt.execute("SET time_zone = '+08:00'");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The original exception is reduced to its message and is not attached as the cause.
            throw new PoolException(e.getMessage());
        }
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        if (version == null) {
            // A null version picks the entry under key 5.
            return VERSION_DRIVER_MAP.get("5");
        }
        // The first key that prefixes the version wins: 5.7 matches 5, while 2.1.10 matches
        // nothing and falls back to the same class, so the result never varies.
        return VERSION_DRIVER_MAP.entrySet().stream()
                .filter(e -> version.startsWith(e.getKey()))
                .findFirst()
                .map(Map.Entry::getValue)
                .orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // Rejects a null config, a null host or a port at or below 0; an empty host still passes.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // The SSL flags go into the URL only when both useSSL and requireSSL hold.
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
        // The URL is assembled as base, then common parameters, then SSL flags, then the batching
        // flag when it is enabled.
        return baseUrl + "?" + COMMON_URL_PARAMS
                +(useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                +(config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        // A null SSL config throws here, whereas getUrl simply leaves SSL off in that case.
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        // One password protects both keystore files and is also passed to the driver for opening
        // them.
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        // VERIFY_CA is set only when a CA certificate is given.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }
        // 是否校验服务器证书
        if (ssl.getVerifyServerCertificate() != null) {
            // The Boolean is written as the text true or false.
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }
        // 配置CA证书
        if (ssl.getCaCertContent() != null) {
            try {
                // The CA certificate is turned into a JKS trust store for the driver to read from
                // disk.
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                // The file must last beyond this call because the driver reads it by URL at
                // connect time; cleanup happens only at JVM exit.
                trustStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    caJksData.store(fos, password.toCharArray());
                }
                // A file: URL pointing at the temp trust store.
                sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            } catch (Exception e) {
                // A failure while converting or writing aborts with PoolException, so no
                // half-built property set escapes.
                throw new PoolException("证书ca加密失败：" + e.getMessage());
            }
        }
        // 配置客户端证书和私钥（双向SSL）
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                // The certificate and the private key go into a single PKCS12 store protected by
                // the shared password.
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
        // Contains SSL keys only, and is empty when there is no CA, no client pair and no verify
        // flag.
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        if (dbVersion == null) {
            // Every version, null included, maps to the DORIS_2_1 jar path.
            return DriverVersionEnum.DORIS_2_1.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion)) {
            if (dbVersion.startsWith("5")) {
                return DriverVersionEnum.DORIS_2_1.getJarPath();
            }
        }
        return DriverVersionEnum.DORIS_2_1.getJarPath();
    }

    /**
     * Returns DORIS_2_1 for any input, so getUrl always uses one template.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.DORIS_2_1;
        }
        if (dbVersion.startsWith("5")) {
            return DriverVersionEnum.DORIS_2_1;
        }
        return DriverVersionEnum.DORIS_2_1;
    }

    /**
     * 自适应加载驱动
     * 1. 优先尝试版本号以 5 开头的驱动
     * 2. 失败后依次尝试所有已配置版本的驱动
     * 3. 均失败时返回默认版本信息
     *
     * @param config 连接配置
     * @return 驱动信息
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // Filled by whichever load attempt succeeds first, or by the fallback values.
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        // The first pass considers only versions that start with 5.
        for (String version : versionList) {
            if (!version.startsWith("5")) {
                continue;
            }
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // The jar path is derived from the database type, the configured base jar URL and
                // the version key.
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                        config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(),
                        version
                );
                // An exception here means this version's jar or class is unusable, and the loop
                // continues.
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
            }
        }
        // The second pass retries every version, including those the first pass already tried.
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
        // The fallback version 2.1.10 matches no key, so getDriver returns its default class. No
        // jar URL is set, but callers still get a result.
        String defaultVersion = "2.1.10";
        result.setVersion(defaultVersion);
        result.setDriverClassName(getDriver(null, defaultVersion));
        return result;
    }
}
