/*
 * Adapts a MySQL-protocol JDBC driver for SelectDB in the pool. It picks the driver class from a
 * version-prefix map, builds the JDBC URL and the SSL connection properties, checks a loaded
 * driver's major version, and sets the session time zone to +08:00 when the server's global zone
 * is not Asia/Shanghai. For SSL, certificate content is turned into temporary keystore files, and
 * the file URLs plus one shared keystore password go into the returned Properties.
 * autoAdaptDbDriver resolves a jar path for each map key and returns the first one that the
 * inherited loadDriver accepts.
 */
package com.zensadex.jdbc.plugin.pool.adapter.selectdb;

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

public class SelectDbAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(SelectDbAdapter.class);
    
    /**
     * Keys are version prefixes matched with startsWith, not full versions; the single key "5"
     * means any version text beginning with 5 maps to the MySQL Connector/J class.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "5", "com.mysql.cj.jdbc.Driver"
    );
    /**
     * Appended right after "?" in every URL getUrl builds, so the SSL and batch flags that follow
     * always start with "&".
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";

    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try{
            // The setters change driverConfig itself, stamping the SELECTDB type and the
            // "com.mysql" isolated package prefix before the driver is loaded through the
            // isolating manager.
            Driver driver = IsolatedDriverManager.loadDriver(
                    driverConfig.setDriverType(DbTypeEnum.SELECTDB.getValue())
                            .setIsolatedPackages(Set.of("com.mysql")));

            // With no requested version, loading the driver without an exception is enough to
            // pass.
            if(driverConfig.getVersion() == null){
                return true;
            }

            int majorVersion = driver.getMajorVersion();
            
            // Compares the driver's reported major version against the requested version string
            // using the inherited rule.
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());

        } catch (Exception e) {
            // Any failure, whether in loading or in comparing, is reported as an incompatible
            // driver rather than thrown.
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
                    // Only column 1, the global zone, decides the outcome; the session zone is
                    // fetched but not read.
                    String globalTimeZone = rs.getString(1);

                    // 字符串白名单
                    List<String> whiteTimeZones = List.of(
                            "Asia/Shanghai"
                    );

                    // An exact string match is required, so a global value of "+08:00" or "SYSTEM"
                    // still triggers the SET, while "Asia/Shanghai" skips it.
                    boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));

                    if (needSetTimeZone) {
                        log.info("Setting timezone to Asia/Shanghai...");
                        try (Statement setStmt = connection.createStatement()) {
                            // Without GLOBAL, this changes only the current session's zone, so it
                            // has to run on each pooled connection it should affect.
                            setStmt.execute("SET time_zone = '+08:00'");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is carried over into the PoolException; the original exception is
            // not attached.
            throw new PoolException(e.getMessage());
        }
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        // A null version falls back to the "5" entry.
        if (version == null) {
            return VERSION_DRIVER_MAP.get("5");
        }
        // Returns the value of the first key the version starts with. For example, "5.7.1" matches
        // "5". "2.1" matches no key and gets the orElse class, which is the same Connector/J
        // driver.
        return VERSION_DRIVER_MAP.entrySet().stream()
                .filter(e -> version.startsWith(e.getKey()))
                .findFirst()
                .map(Map.Entry::getValue)
                .orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A non-positive port is rejected along with a missing host, so port 0 never reaches the
        // format call.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // SSL flags are added only when a config exists and both useSSL and requireSSL are true;
        // requesting useSSL alone adds nothing.
        boolean useSsl = config.getSslConfig() != null &&
                config.getSslConfig().getUseSSL() &&
                config.getSslConfig().getRequireSSL();


        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);

        String baseUrl;
        if (!StringUtils.isEmpty(config.database)) {
            baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
        }

        // Order matters: COMMON_URL_PARAMS opens the query string, then the optional SSL and
        // rewriteBatchedStatements flags each start with "&".
        return baseUrl + "?" + COMMON_URL_PARAMS
                + (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                + (config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        // An SSL config object is required even when no certificates are given; in that case the
        // result holds at most verifyServerCertificate.
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }

        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        // VERIFY_CA is set only when CA content is supplied.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }

        // Copied as "true" or "false" only when set explicitly, leaving the driver default
        // otherwise.
        if (ssl.getVerifyServerCertificate() != null) {
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }

        if (ssl.getCaCertContent() != null) {
            try {
                // The CA content becomes a JKS truststore protected by the connection's keystore
                // password. The same password is reused for the client store below.
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);

                // The driver is pointed at a file URL rather than in-memory content, so the store
                // is written to a temp file. deleteOnExit removes it only when the JVM ends, so
                // the file lasts for the whole process.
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

        // A client keystore is built only when both the certificate and the private key are
        // present; either one alone is ignored.
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                // The certificate and key go into a PKCS12 store, and the store type property
                // below must match it.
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
        // Holds only SSL keys; getUrl supplies the other connection settings, and callers combine
        // the two.
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        // Every branch, including null and prefixes other than "5", returns the SELECTDB_2_1 jar
        // path.
        if (dbVersion == null) {
            return DriverVersionEnum.SELECTDB_2_1.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion) && dbVersion.startsWith("5")) {
            return DriverVersionEnum.SELECTDB_2_1.getJarPath();
        }
        return DriverVersionEnum.SELECTDB_2_1.getJarPath();
    }

    /**
     * Chooses the URL template for getUrl; each input, null included, yields SELECTDB_2_1.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion){
        if (dbVersion == null) {
            return DriverVersionEnum.SELECTDB_2_1;
        }
        if (dbVersion.startsWith("5")) {
            return DriverVersionEnum.SELECTDB_2_1;
        }
        return DriverVersionEnum.SELECTDB_2_1;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();

        // The map's keys are copied into a list so both passes walk the same sequence.
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        // 1. Try versions starting with "5" first
        for (String version : versionList) {
            if (!version.startsWith("5")) {
                continue;
            }
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // The jar location comes from the DB type, the globally configured jar URL and the
                // map key, so each version key can point to a different jar.
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                // Success here means the class loaded from that jar; the version, class and jar
                // URL are recorded and returned at once.
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("SelectDb 驱动加载失败: {}", e.getMessage());
            }
        }

        // 2. Fall back to every known version
        for (String version : versionList) {
            // The second pass retries every key, "5" included, so with this one-key map the same
            // load is attempted twice before the default applies.
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("SelectDb {} 驱动加载失败: {}", version, e.getMessage());
            }
        }

        // Reached only when every load attempt failed; this result carries a version and a class
        // name taken from the map but no jar URL.
        String defaultVersion = "2.1.10";
        result.setVersion(defaultVersion);
        result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
        return result;
    }
}
