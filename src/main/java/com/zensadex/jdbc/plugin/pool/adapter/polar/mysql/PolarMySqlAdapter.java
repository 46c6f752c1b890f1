/*
 * Supplies the driver choice, JDBC URL, SSL properties and session time zone that the shared
 * data-source adapter contract asks for, here for a MySQL-protocol server reached through the
 * com.mysql.cj.jdbc.Driver class. validateDriver, getDriver, getDriverJarPath and
 * autoAdaptDbDriver pick or check a driver and its jar. getUrl and buildConnectionProperties
 * produce the URL and the properties for a connection, and checkAndSetTimezone acts on a
 * connection that is already open. Every version input resolves to the same driver class and to
 * the POLAR_MYSQL_8 jar and URL template, because the version map holds one entry and the private
 * helper returns one constant.
 */
package com.zensadex.jdbc.plugin.pool.adapter.polar.mysql;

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
 * Holds no instance state; each method works only from its arguments and the two constants below.
 */
public class PolarMySqlAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(PolarMySqlAdapter.class);

    /**
     * Keys are version prefixes matched with startsWith, so "8.0" covers "8.0.30"; with a single
     * entry, the unspecified iteration order of Map.of cannot change which entry is found first.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8.0", "com.mysql.cj.jdbc.Driver"
    );

    /**
     * Always follows the '?' in getUrl, so the optional SSL and batching flags can each begin with
     * '&'.
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";


    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            // The chained setters write the driver type and the isolated package set onto the
            // caller's config object before the driver is loaded.
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(DbTypeEnum.POLARMYSQL.getValue()).setIsolatedPackages(Set.of("com.mysql")));
            // When no version is requested, any driver that loads passes; only a given version is
            // compared against the driver's major version by the inherited
            // checkVersionCompatibility.
            if (driverConfig.getVersion() == null) {
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            // Any failure, such as a missing jar or a bad class name, is reported as false rather
            // than thrown.
            return false;
        }
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        if (connection == null) {
            return;
        }
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {
            // 检查时区是否为中国时区
            if (rs.next()) {
                // Only column 1, the global zone, decides the outcome; an empty result set leaves
                // the session unchanged.
                String globalTimeZone = rs.getString(1);
                List<String> whiteTimeZones = List.of("Asia/Shanghai");
                // A server already on Asia/Shanghai keeps its zone; anything else,
                // including a null global value, gets the session set to +08:00.
                boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
                if (needSetTimeZone) {
                    log.info("Setting timezone to Asia/Shanghai...");
                    try (Statement setStmt = connection.createStatement()) {
                        // The SET affects only this connection's session, so it has to run on
                        // every connection that needs it; +08:00 is a fixed offset, not a named
                        // zone.
                        setStmt.execute("SET time_zone = '+08:00'");
                    }
                }
            }
        } catch (Exception e) {
            // Only the cause's message is carried into PoolException, and this includes failures
            // of the SET statement.
            throw new PoolException(e.getMessage());
        }
    }
    
    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        // Every input yields com.mysql.cj.jdbc.Driver: null reads the "8.0" entry, "8.0.30"
        // matches it by prefix, and "5.7" misses and takes the same fallback class; dbType is not
        // consulted.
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
        // A null config, a null host, or a port of 0 or below throws before any string is built.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // SSL flags are added only when the SSL config exists and both useSSL and requireSSL are
        // true; useSSL alone adds nothing.
        boolean useSsl = config.getSslConfig() != null && config.getSslConfig().getUseSSL() && config.getSslConfig().getRequireSSL();
        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);
        String baseUrl;
        // A database name selects the POLAR_MYSQL_8 template, filled with host, port and database
        // in that order; a null or empty name uses the bare host and port form.
        if (!StringUtils.isEmpty(config.database)) {
            baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
        }

        return baseUrl + "?" +
                COMMON_URL_PARAMS +
                (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "") +
                (config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            // Missing input raises IllegalArgumentException, while the certificate failures below
            // raise PoolException.
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        // One password protects both the truststore and the client store, and it is also placed in
        // the properties so the driver can open them.
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        // Holds only SSL keys; with no CA certificate and no client pair, the result is empty or
        // carries just verifyServerCertificate.
        Properties sslProps = new Properties();

        // sslMode is set only when a CA certificate is supplied.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }

        if (ssl.getVerifyServerCertificate() != null) {
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }

        // 处理CA证书
        if (ssl.getCaCertContent() != null) {
            try {
                // 将CA证书转换为KeyStore，密码为password，类型为JKS
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);
                // 创建临时文件保存KeyStore
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                trustStoreFile.deleteOnExit(); // 程序退出时自动删除

                // 将KeyStore写入文件
                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    caJksData.store(fos, password.toCharArray());
                }

                // 设置JDBC属性，文件路径为URL格式
                sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            } catch (Exception e) {
                throw new PoolException("证书ca加密失败：" + e.getMessage());
            }
        }

        // 处理客户端证书和私钥
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                // 将客户端证书和私钥转换为KeyStore
                KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(ssl.getClientCertContent(), ssl.getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);

                // 创建临时文件保存客户端KeyStore
                File clientKeyStoreFile = File.createTempFile("clientstore", ".p12");
                clientKeyStoreFile.deleteOnExit(); // 程序退出时自动删除

                // 将KeyStore写入文件
                try (FileOutputStream fos = new FileOutputStream(clientKeyStoreFile)) {
                    clientKeyStore.store(fos, password.toCharArray());
                }

                // 设置JDBC属性，文件路径为URL格式
                sslProps.setProperty("clientCertificateKeyStoreUrl", clientKeyStoreFile.toURI().toURL().toString());
                sslProps.setProperty("clientCertificateKeyStoreType", "PKCS12");
                sslProps.setProperty("clientCertificateKeyStorePassword", password);
            } catch (Exception e) {
                throw new PoolException("证书client加密失败：" + e.getMessage());
            }
        }

        return sslProps;
    }


    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        // Every branch, whether the version is null, empty, "8"-prefixed or anything else, returns
        // the POLAR_MYSQL_8 jar path.
        if (dbVersion == null) {
            return DriverVersionEnum.POLAR_MYSQL_8.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion) && dbVersion.startsWith("8")) {
            return DriverVersionEnum.POLAR_MYSQL_8.getJarPath();
        } else {
            return DriverVersionEnum.POLAR_MYSQL_8.getJarPath();
        }
    }

    /**
     * Returns POLAR_MYSQL_8 whatever the version, so getUrl always formats that template.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.POLAR_MYSQL_8;
        }
        return DriverVersionEnum.POLAR_MYSQL_8;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        
        // 获取版本兼容性列表
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        
        // 首先尝试使用 MySQL 8.x 版本的驱动（向下兼容）
        for (String version : versionList) {
            // The first pass is limited to keys that start with "8".
            if (!version.startsWith("8")) {
                continue;
            }
            
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // 获取驱动JAR路径
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                    config.getDbType(), 
                    PropertySourceLoader.getDriverConfig().getJarUrl(), 
                    version);
                
                // 尝试加载驱动
                loadDriver(driverClass, driverJarPath);
                
                // 如果成功，设置结果并返回
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                // 记录日志并继续尝试下一个版本
                log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
            }
        }
        
        // 如果 8.x 版本都失败，尝试其他版本
        for (String version : versionList) {
            // This pass takes every key, so keys the first pass already tried are attempted again.
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                // 获取驱动JAR路径
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(
                    config.getDbType(), 
                    PropertySourceLoader.getDriverConfig().getJarUrl(),
                    version);
                
                // 尝试加载驱动
                loadDriver(driverClass, driverJarPath);
                
                // 如果成功，设置结果并返回
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                // 记录日志并继续尝试下一个版本
                log.warn("MySQL {} 驱动加载失败: {}", version, e.getMessage());
            }
        }
        
        // 如果所有版本都失败，返回默认版本
        String defaultVersion = "8.0.30";
        // Reached only when every load has failed; getDriver maps "8.0.30" by prefix to
        // com.mysql.cj.jdbc.Driver, and the jar URL is left unset in this result.
        result.setVersion(defaultVersion);
        result.setDriverClassName(getDriver(null, defaultVersion));
        return result;
    }

}
