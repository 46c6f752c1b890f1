/*
 * Adapts a MySQL-protocol JDBC driver for StarRocks in the pool. It maps version prefixes to the
 * driver class, builds the JDBC URL and the SSL connection properties, checks a loaded driver's
 * major version, and sets the session time zone to +08:00 unless the global zone is Asia/Shanghai.
 * SSL certificate content is written to temporary keystore files, whose URLs and shared password
 * are returned as Properties. autoAdaptDbDriver tries the "5" keys first and then every key,
 * loading each candidate jar through the inherited loadDriver and returning the first success.
 */
package com.zensadex.jdbc.plugin.pool.adapter.starrocks;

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

public class StarRocksAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(StarRocksAdapter.class);
    
    /**
     * Keys are version prefixes matched with startsWith. Both map to the same Connector/J class,
     * so the unspecified iteration order of Map.of never changes which class getDriver returns.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "5", "com.mysql.cj.jdbc.Driver",
            "8", "com.mysql.cj.jdbc.Driver"
            );

    /**
     * Opens the query string of every URL getUrl builds; the optional flags that follow each begin
     * with "&".
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";

    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try{
            // driverConfig is stamped in place with the STARROCKS type and the "com.mysql"
            // isolated package prefix before the isolating manager loads the driver.
            Driver driver = IsolatedDriverManager.loadDriver(
                    driverConfig.setDriverType(DbTypeEnum.STARROCKS.getValue())
                            .setIsolatedPackages(Set.of("com.mysql")));

            // Without a requested version, a driver that loads without error is accepted.
            if(driverConfig.getVersion() == null){
                return true;
            }

            int majorVersion = driver.getMajorVersion();
            
            // Uses the inherited compatibility rule on the driver's major version and the
            // requested version text.
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());

        } catch (Exception e) {
            // Load failures and comparison errors both come back as false.
            return false;
        }
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        if (connection == null) {
            return;
        }

        try {
            // 步骤1：查询全局时区 + 当前会话时区
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {

                if (rs.next()) {
                    // The decision rests on the global zone alone; the session zone column is
                    // never read.
                    String globalTimeZone = rs.getString(1);

                    // 字符串白名单
                    List<String> whiteTimeZones = List.of(
                            "Asia/Shanghai"
                    );

                    // Exact string comparison: "Asia/Shanghai" skips the change, while any other
                    // text such as "+08:00" or "UTC" leads to the SET.
                    boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));

                    if (needSetTimeZone) {
                        log.info("Setting timezone to Asia/Shanghai...");
                        try (Statement setStmt = connection.createStatement()) {
                            // A plain SET applies to this session only, so each connection that
                            // needs the zone must pass through this method.
                            setStmt.execute("SET time_zone = '+08:00'");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The cause is dropped and only its message is wrapped.
            throw new PoolException(e.getMessage());
        }
    }


    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        if (version == null) {
            // A null version uses the "5" entry.
            return VERSION_DRIVER_MAP.get("5");
        }
        // Example: "8.0" matches key "8", and "3.5" matches no key and takes the orElse value.
        // Every path yields the same class.
        return VERSION_DRIVER_MAP.entrySet().stream()
                .filter(e -> version.startsWith(e.getKey()))
                .findFirst()
                .map(Map.Entry::getValue)
                .orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A missing host or a port of zero or below stops URL building before any formatting.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // SSL flags are added only when useSSL and requireSSL are both true on a present config.
        boolean useSsl = config.getSslConfig() != null &&
                config.getSslConfig().getUseSSL() &&
                config.getSslConfig().getRequireSSL();


        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);

        String baseUrl;
        if (!StringUtils.isEmpty(config.database)) {
            // Host, port and database fill the enum's URL template; without a database the URL
            // ends at host:port.
            baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
        }

        // Example with rewrite batching on and SSL off: base + "?" + COMMON_URL_PARAMS +
        // "&rewriteBatchedStatements=true".
        return baseUrl + "?" + COMMON_URL_PARAMS
                + (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                + (config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        // The SSL config must exist even if it holds no certificate content.
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }

        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        // VERIFY_CA is set only if CA content is supplied.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }

        if (ssl.getVerifyServerCertificate() != null) {
            // Passed through only when set explicitly.
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }

        if (ssl.getCaCertContent() != null) {
            try {
                // The CA becomes a JKS truststore locked with the connection's keystore password,
                // and the client store reuses the same password.
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);

                // The store is written to a temp file so it can be handed to the driver as a URL.
                // The file is removed only at JVM exit.
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                trustStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    caJksData.store(fos, password.toCharArray());
                }
                sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            } catch (Exception e) {
                throw new PoolException("证书ca加密失败：" + e.getMessage());
            }
        }

        // The client keystore needs both the certificate and the key; with either one missing, the
        // step is skipped silently.
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(ssl.getClientCertContent(), ssl.getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);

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
        // Contains only SSL-related keys; it may be empty when the config sets none of them.
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        // The version argument is not consulted, so every call returns the STARROCKS_3_5 jar.
        return DriverVersionEnum.STARROCKS_3_5.getJarPath();
    }

    /**
     * Picks the URL template for getUrl; null and every prefix yield STARROCKS_3_5.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion){
        if (dbVersion == null) {
            return DriverVersionEnum.STARROCKS_3_5;
        }
        if (dbVersion.startsWith("5")) {
            return DriverVersionEnum.STARROCKS_3_5;
        }
        return DriverVersionEnum.STARROCKS_3_5;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();

        // Both passes walk this copied key list in the map's iteration order.
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        // 1. Try versions starting with "5" first
        for (String version : versionList) {
            if (!version.startsWith("5")) {
                continue;
            }
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // The jar path is derived from the DB type, the configured jar URL and the version
                // key.
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                // A successful load fills the result with the version, class and jar URL and ends
                // the search.
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("StarRocks 驱动加载失败: {}", e.getMessage());
            }
        }

        // 2. Fall back to every known version
        for (String version : versionList) {
            // The fallback pass covers "8" and repeats "5", so a failing "5" jar is tried a second
            // time.
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("StarRocks {} 驱动加载失败: {}", version, e.getMessage());
            }
        }

        // Used only after every key failed. The version and class name come from here, and the jar
        // URL stays unset.
        String defaultVersion = "2.1.10";
        result.setVersion(defaultVersion);
        result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
        return result;
    }
}
