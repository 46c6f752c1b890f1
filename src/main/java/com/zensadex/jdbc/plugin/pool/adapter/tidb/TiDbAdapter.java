/*
 * Adapts the generic pooled data-source contract to TiDB, reaching it through the MySQL protocol
 * and the Connector/J driver class com.mysql.cj.jdbc.Driver. Driver lookup, URL building, SSL
 * property building and timezone checking all read the same static version map and URL parameter
 * constant, with no per-instance state. The usual sequence is to pick a driver and jar, build the
 * URL and properties, connect, and then call checkAndSetTimezone. Certificate text from the SSL
 * config becomes temporary keystore files that the driver reads through the returned properties.
 */
package com.zensadex.jdbc.plugin.pool.adapter.tidb;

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
 * TiDB 数据库适配器
 *
 */
public class TiDbAdapter extends AbstractDataSourceAdapter {

    /**
     * Logger for this class only. Failed driver loads during auto-adaptation are recorded here at
     * warn level.
     */
    private static final Logger log = LoggerFactory.getLogger(TiDbAdapter.class);
    // 使用不可变 Map 定义版本到驱动类的映射
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8", "com.mysql.cj.jdbc.Driver"
    );

    // 公共参数常量
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai" +
            "&allowPublicKeyRetrieval=true" +
            "&useUnicode=true" +
            "&characterEncoding=utf8" +
            "&tinyInt1isBit=false" +
            "&transformedBitIsBoolean=false";

    /**
     * Tags the config as TiDB with com.mysql as the isolated package prefix, then loads the driver
     * through IsolatedDriverManager. A null requested version skips the check. Otherwise the
     * driver's major version goes to the inherited checkVersionCompatibility. Any exception during
     * loading or checking returns false.
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(DbTypeEnum.TIDB.getValue()).setIsolatedPackages(Set.of("com.mysql")));
            // 不对版本进行校验
            if (driverConfig.getVersion() == null) {
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            return checkVersionCompatibility(majorVersion,driverConfig.getVersion());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null connection returns at once. Only the global zone from the query matters: if it is not
     * exactly Asia/Shanghai, for example SYSTEM, the session is switched. Errors are rethrown as
     * PoolException with just the message.
     */
    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        if (connection == null) {
            return;
        }
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {

            if (rs.next()) {
                String globalTimeZone = rs.getString(1);

                List<String> whiteTimeZones = List.of("Asia/Shanghai");

                boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(
                        whiteTimeZone -> whiteTimeZone.equals(globalTimeZone)
                );

                if (needSetTimeZone) {
                    log.info("Setting timezone to Asia/Shanghai...");
                    try (Statement setStmt = connection.createStatement()) {
                        // This sets the session zone only, so it affects this connection alone.
                        // The +08:00 offset matches serverTimezone=Asia/Shanghai in the URL.
                        setStmt.execute("SET time_zone = '+08:00'");
                    }
                }
            }
        } catch (Exception e) {
            throw new PoolException(e.getMessage());
        }
    }

    /**
     * The map key "8" is a prefix, so "8.5.2" matches it, while "7.1" matches nothing and falls
     * back to the same class. The result is com.mysql.cj.jdbc.Driver for every input, including
     * null. dbType is not read.
     */
    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        if (version == null) {
            return VERSION_DRIVER_MAP.get("8");
        }
        return VERSION_DRIVER_MAP.entrySet().stream().filter(e -> version.startsWith(e.getKey())).findFirst().map(Map.Entry::getValue).orElse("com.mysql.cj.jdbc.Driver");
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A null config, a null host or a non-positive port throws IllegalArgumentException before
        // any URL is built.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // The SSL parameter block needs an SSL config with both useSSL and requireSSL true.
        boolean useSsl = config.getSslConfig() !=null && config.getSslConfig().getUseSSL() && config.getSslConfig().getRequireSSL();
        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);
        String baseUrl = !StringUtils.isEmpty(config.database) ?String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database):String.format("jdbc:mysql://%s:%d", config.host, config.port);

        // The order is common parameters, then the optional SSL block, then the optional
        // rewriteBatchedStatements flag.
        return baseUrl +
                "?" + COMMON_URL_PARAMS +
                (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "")
                + (config.getRewriteBatchedStatements()? "&rewriteBatchedStatements=true":"");
    }

    /**
     * Builds driver properties only for SSL: sslMode, verifyServerCertificate, and truststore and
     * client keystore locations. The result is empty when none of those inputs are set. Null info
     * or a null SSL config throws IllegalArgumentException. The same keystore password protects
     * both files and is copied as plain text into the properties.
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
            // CA text alone is enough to request VERIFY_CA here, independent of the flags getUrl
            // checks.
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
                // Every call writes a new temporary truststore that is removed only when the JVM
                // exits.
                trustStoreFile.deleteOnExit();
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    // If the password is null, toCharArray throws, and the catch rethrows it as
                    // PoolException. The client step then never runs.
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
            // The client step needs both the certificate and the key. With only one of them, no
            // client keystore properties are added.
            try {
                KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(ssl.getClientCertContent(), ssl.getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);

                // 创建临时文件存储客户端Keystore
                File clientKeyStoreFile = File.createTempFile("clientstore", ".p12");
                // The client keystore is written as PKCS12, matching the type property set below,
                // while the CA store above is JKS.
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
     * Ignores dbVersion and always returns the TIDB_8_5_2 jar path.
     */
    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        // 使用默认版本的驱动
        return DriverVersionEnum.TIDB_8_5_2.getJarPath();
    }

    /**
     * Each branch returns TIDB_8_5_2, so getUrl uses one template for any version.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.TIDB_8_5_2; // 默认版本
        }

        if (dbVersion.startsWith("8")) {
            return DriverVersionEnum.TIDB_8_5_2;
        } else {
            return DriverVersionEnum.TIDB_8_5_2;
        }
    }
    /**
     * Tries keys starting with 8 first, then every key, and returns at the first one whose jar
     * path resolves and whose driver loads. With the single key "8", both passes attempt the same
     * version. Each failure is logged and the loop goes on. When all attempts fail, the result has
     * version 2.1.10, the class the map holds under that exact key, and no jar URL.
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        // Both passes iterate this one list of map keys.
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
                loadDriver(driverClass,driverJarPath);
                // The result fields are filled in only after loadDriver succeeds.
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                // 记录错误但继续尝试其他版本
                log.warn("TiDB 驱动加载失败: {}", e.getMessage());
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

                loadDriver(driverClass,driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("TiDB {} 驱动加载失败: {}", version, e.getMessage());
            }
        }

        // 返回默认值
        String defaultVersion = "2.1.10";
        // Reached only after every attempt in both passes has failed.
        result.setVersion(defaultVersion);
        result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
        return result;
    }
}
