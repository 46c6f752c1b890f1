/*
 * Supplies driver selection, JDBC URLs, SSL connection properties and a session time-zone check
 * for a MySQL-protocol server, using the com.mysql.cj.jdbc.Driver class and the POLAR_X jar and
 * URL template. The driver methods (validateDriver, getDriver, getDriverJarPath,
 * autoAdaptDbDriver) choose or check a class and jar. getUrl and buildConnectionProperties then
 * give the URL and the properties for a connection, and checkAndSetTimezone works on a connection
 * that is already open. Unlike a configurable setup, every URL here turns on
 * rewriteBatchedStatements, and every version string maps to the same driver and jar.
 */
package com.zensadex.jdbc.plugin.pool.adapter.polar.x;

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
 * Keeps no per-instance state; all behaviour comes from the arguments and the two static
 * constants.
 */
public class PolarxAdapter extends AbstractDataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(PolarxAdapter.class);

    /**
     * Holds one entry, so prefix matching in getDriver and both passes of autoAdaptDbDriver see
     * only the "8.0" key.
     */
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8.0", "com.mysql.cj.jdbc.Driver"
    );

    /**
     * Sits directly after '?', which lets the SSL and batching suffixes always start with '&'.
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";


    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            // The fluent setters store the POLARX driver type and the com.mysql isolation set on
            // the caller's config before loading.
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(DbTypeEnum.POLARX.getValue()).setIsolatedPackages(Set.of("com.mysql")));
            // A loadable driver is accepted outright when no version is requested; otherwise its
            // major version is checked by the inherited checkVersionCompatibility.
            if (driverConfig.getVersion() == null) {
                return true;
            }
            int majorVersion = driver.getMajorVersion();
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            // Every exception, from loading or from the version check, becomes false.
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
                // Only the global zone is compared; with no row returned, nothing is set.
                String globalTimeZone = rs.getString(1);
                List<String> whiteTimeZones = List.of("Asia/Shanghai");
                // Any global zone other than Asia/Shanghai, including null, sets the
                // session to +08:00.
                boolean needSetTimeZone = whiteTimeZones.stream().noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
                if (needSetTimeZone) {
                    log.info("Setting timezone to Asia/Shanghai...");
                    try (Statement setStmt = connection.createStatement()) {
                        // This changes the zone only for the current connection's session, so each
                        // new connection must be passed through here.
                        setStmt.execute("SET time_zone = '+08:00'");
                    }
                }
            }
        } catch (Exception e) {
            // The exception type and stack are replaced by a PoolException that carries only the
            // message text.
            throw new PoolException(e.getMessage());
        }
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        // The result is always com.mysql.cj.jdbc.Driver: null reads the "8.0" entry, a version
        // such as "8.0.30" matches by prefix, and any other version falls back to the same name;
        // dbType is ignored.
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
        // Null config, null host, or a port of 0 or less is rejected with
        // IllegalArgumentException.
        if (config == null || config.host == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // The SSL suffix needs a non-null SSL config with both useSSL and requireSSL true.
        boolean useSsl = config.getSslConfig() != null && config.getSslConfig().getUseSSL() && config.getSslConfig().getRequireSSL();
        DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);
        String baseUrl;
        if (!StringUtils.isEmpty(config.database)) {
            baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
        }

        return baseUrl + "?" +
                COMMON_URL_PARAMS +
                (useSsl ? "&useSSL=true&requireSSL=true&verifyServerCertificate=true&sslMode=VERIFY_CA" : "") +
                "&rewriteBatchedStatements=true";
    }

    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            // Missing input fails with IllegalArgumentException; only the keystore steps below
            // wrap their errors in PoolException.
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        // This single password encrypts both keystore files and is handed to the driver in the
        // properties to open them.
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        // Contains SSL keys only; an SSL config with no CA certificate and no client pair returns
        // an empty set or just verifyServerCertificate.
        Properties sslProps = new Properties();

        // sslMode is set to VERIFY_CA only when a CA certificate is supplied.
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
        // All branches, whether the version is null, empty, "8"-prefixed or otherwise, return the
        // POLAR_X jar path.
        if (dbVersion == null) {
            return DriverVersionEnum.POLAR_X.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion) && dbVersion.startsWith("8")) {
            return DriverVersionEnum.POLAR_X.getJarPath();
        } else {
            return DriverVersionEnum.POLAR_X.getJarPath();
        }
    }

    /**
     * Always returns POLAR_X, so the version never changes the URL template.
     */
    private DriverVersionEnum getDriverUrl(String dbVersion) {
        if (dbVersion == null) {
            return DriverVersionEnum.POLAR_X;
        }
        return DriverVersionEnum.POLAR_X;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        
        // 获取版本兼容性列表
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        
        // 首先尝试使用 MySQL 8.x 版本的驱动（向下兼容）
        for (String version : versionList) {
            // Only keys that begin with "8" are tried in this first pass.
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
            // Every key is tried in this pass, including those already attempted above.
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
        result.setVersion(defaultVersion);
        result.setDriverClassName(getDriver(null, defaultVersion));
        return result;
    }

}
