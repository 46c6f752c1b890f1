/*
 * Adapts the generic pooled data-source contract to a TDSQL MySQL-protocol database, using the
 * Connector/J driver class com.mysql.cj.jdbc.Driver. Callers get a driver class from getDriver or
 * autoAdaptDbDriver, a jar path from getDriverJarPath, a JDBC URL from getUrl and SSL properties
 * from buildConnectionProperties. They then open a connection and may pass it to
 * checkAndSetTimezone. The version map and URL parameter string are static constants that every
 * method reads, and no per-instance state is kept. Keystores built from certificate text are
 * written to temporary files, and the returned properties point to those files by URL.
 */
package com.zensadex.jdbc.plugin.pool.adapter.tdsql.mysql;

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

/**
 * TdsqlMysql 数据库适配器
 *
 */
public class TdsqlMySqlAdapter extends AbstractDataSourceAdapter {
    private static final Logger log = LoggerFactory.getLogger(TdsqlMySqlAdapter.class);
    /**
     * Keys are version prefixes matched with startsWith, so "8.0" covers a requested "8.0.33". The
     * single entry maps to the Connector/J 8 driver class.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8.0", "com.mysql.cj.jdbc.Driver"
    );

    // 公共参数常量
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai" +
            "&allowPublicKeyRetrieval=true" +
            "&useUnicode=true" +
            "&characterEncoding=utf8" +
            "&tinyInt1isBit=false" +
            "&transformedBitIsBoolean=false";

    /**
     * Loads the driver through IsolatedDriverManager after tagging the config with the TDSQL-MySQL
     * type and com.mysql as the isolated package prefix. A null requested version is accepted with
     * no check. Otherwise the loaded driver's major version is compared by the inherited
     * checkVersionCompatibility. Any exception, including a failed load, returns false instead of
     * propagating.
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(DbTypeEnum.TDSQLMYSQL.getValue())
                    .setIsolatedPackages(Set.of("com.mysql")));
            if (driverConfig.getVersion() == null) {
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null connection is ignored. Both zones are read in one query, but only the global value
     * decides. Anything other than the exact string Asia/Shanghai, such as SYSTEM or +08:00, leads
     * to the set below. Any failure is rethrown as PoolException carrying only the original
     * message.
     */
    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        if (connection == null) {
            return;
        }
        try (Statement stmt = connection.createStatement();ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {
            if (rs.next()) {
                String globalTimeZone = rs.getString(1);
                List<String> whiteTimeZones = List.of("Asia/Shanghai");

                // Only the global zone is compared; if it is already Asia/Shanghai, the session is
                // left as is.
                boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
                if (needSetTimeZone) {
                    log.info("Setting timezone to Asia/Shanghai...");
                    try (Statement setStmt = connection.createStatement()) {
                        // Without GLOBAL this changes only this connection's session, not the
                        // server or other pooled connections. The fixed +08:00 offset lines up
                        // with serverTimezone=Asia/Shanghai in the URL parameters.
                        setStmt.execute("SET time_zone = '+08:00'");
                    }
                }
            }
        } catch (Exception e) {
            throw new PoolException(e.getMessage());
        }
    }

    /**
     * The dbType argument is not consulted. A version of "8.0.33" matches the prefix "8.0", while
     * "5.7" matches nothing and falls through to the same class. So every input, null included,
     * yields com.mysql.cj.jdbc.Driver.
     */
    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        if (version == null) {
            return VERSION_DRIVER_MAP.get("8.0");
        }
        return VERSION_DRIVER_MAP.entrySet().stream()
                .filter(e -> version.startsWith(e.getKey()))
                .findFirst()
                .map(Map.Entry::getValue)
                .orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A null config, a null host or a port of zero or less is rejected before any formatting
        // happens.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // The SSL block is added only when an SSL config exists and both useSSL and requireSSL are
        // true. Either flag alone adds nothing.
        boolean useSsl = config.getSslConfig() !=null && config.getSslConfig().getUseSSL() && config.getSslConfig().getRequireSSL();
        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);

        String baseUrl = !StringUtils.isEmpty(config.database) ?String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database):String.format("jdbc:mysql://%s:%d", config.host, config.port);

        // Parameter order is fixed: the common parameters first, then the SSL block, then
        // rewriteBatchedStatements when batch rewriting is enabled.
        return baseUrl +
                "?" + COMMON_URL_PARAMS +
                (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                + (config.getRewriteBatchedStatements()? "&rewriteBatchedStatements=true":"");
    }

    /**
     * Returns only SSL and keystore entries, never user credentials. With no CA text, no verify
     * flag and no client pair, the result is empty. A null info or a null SSL config throws
     * IllegalArgumentException. The keystore password from info encrypts each file and is also
     * stored as plain text in the properties.
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl  = info.getSslConfig();
        Properties sslProps = new Properties();

        // 基础SSL配置
        if (ssl.getCaCertContent() != null) {
            // VERIFY_CA is requested whenever CA text is supplied, regardless of the useSSL and
            // requireSSL flags that getUrl checks.
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }
        if (ssl.getVerifyServerCertificate() != null) {
            sslProps.setProperty("verifyServerCertificate",String.valueOf(ssl.getVerifyServerCertificate()));
        }
        // 1. 配置CA证书（用于验证服务器）
        if (ssl.getCaCertContent() != null) {
            String caCertContent = ssl.getCaCertContent();
            try {
                // 创建并加密JKS格式的CA证书
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(caCertContent, password, CertConvertTypeEnum.JKS);

                // 保存程序生成的JKS到临时文件
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                // Each call creates a new file, which stays on disk until the JVM exits so the
                // driver can read it at connect time.
                trustStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    // A null keystore password fails here with a NullPointerException, and the
                    // catch turns it into PoolException. A CA failure ends the method before the
                    // client step runs.
                    caJksData.store(fos, password.toCharArray());
                }
                // 设置CA信任存储属性
                sslProps.setProperty("trustCertificateKeyStoreUrl",  trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            }catch (Exception e){
                throw new PoolException("证书ca加密失败："+e.getMessage());
            }

        }
        // 2. 配置客户端证书（用于客户端身份验证（client））
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            // The client keystore is built only when both the certificate text and the key text
            // are present. If only one is given, the client step is skipped without error.
            try {
                KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(ssl.getClientCertContent(), ssl.getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);

                // 创建临时文件存储客户端Keystore
                File clientKeyStoreFile = File.createTempFile("clientstore", ".p12");
                // The client store is PKCS12 while the trust store is JKS, so the type properties
                // set below must match these formats.
                clientKeyStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(clientKeyStoreFile)) {
                    clientKeyStore.store(fos, password.toCharArray());
                }

                // 设置客户端证书存储属性
                sslProps.setProperty("clientCertificateKeyStoreUrl",
                        clientKeyStoreFile.toURI().toURL().toString());
                sslProps.setProperty("clientCertificateKeyStoreType", "PKCS12");
                sslProps.setProperty("clientCertificateKeyStorePassword", password);
            } catch (Exception e) {
                throw new PoolException("证书client加密失败："+e.getMessage());
            }
        }
        return sslProps;
    }

    /**
     * Every branch returns the TDSQL_MYSQL_8 jar path, whether the version is null, empty, starts
     * with 8 or is anything else. Nothing here throws PoolException.
     */
    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        if (dbVersion == null) {
            return DriverVersionEnum.TDSQL_MYSQL_8.getJarPath(); // 默认版本
        }
        if (StringUtils.isNotEmpty(dbVersion)) {
            if (dbVersion.startsWith("8")) {
                return DriverVersionEnum.TDSQL_MYSQL_8.getJarPath();
            }
        }
        return DriverVersionEnum.TDSQL_MYSQL_8.getJarPath();
    }

    /**
     * Returns TDSQL_MYSQL_8 for any version, so getUrl always formats that enum's URL template.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.TDSQL_MYSQL_8; // 默认版本
        }
        return DriverVersionEnum.TDSQL_MYSQL_8;
    }

    /**
     * The first pass tries only map keys starting with 8, and the second tries every key. Each
     * pass stops at the first version whose jar path resolves and whose driver loads through the
     * inherited loadDriver. With the single key "8.0", both passes try the same version. Failures
     * are logged and swallowed. If every attempt fails, the result carries version 8.0.30, the
     * class the map holds under that exact key, and no jar URL.
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        // Copied into a list so both passes walk the keys in the same order.
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        // 优先尝试8.x版本驱动
        for (String version : versionList) {
            if (!version.startsWith("8")) {
                continue;
            }
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // 获取驱动JAR包路径（使用 JarPathHandelUtils）
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                        config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(),
                        version);

                // 尝试加载驱动
                loadDriver(driverClass, driverJarPath);
                // Version, class and jar path are filled in together, and only after the driver
                // has loaded.
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                // 记录错误但继续尝试其他版本
                log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
            }
        }
        // 8.x版本失败后，依次尝试所有版本
        for (String version : versionList) {
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // 使用 JarPathHandelUtils 获取驱动路径
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                        config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(),
                        version);
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL {} 驱动加载失败: {}", version, e.getMessage());
            }
        }
        // 返回默认值
        String defaultVersion = "8.0.30";
        // This fallback is reached only when both passes fail or the map yields no version to try.
        result.setVersion(defaultVersion);
        result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
        return result;
    }
}
