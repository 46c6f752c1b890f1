/*
 * Connects the pool to a MySQL-protocol server typed as TDSQLC through the
 * com.mysql.cj.jdbc.Driver class. Driver choice runs through validateDriver, getDriver,
 * getDriverJarPath and autoAdaptDbDriver. Connection setup runs through getUrl, which builds the
 * URL, and buildConnectionProperties, which writes certificate and key content to temporary
 * keystore files and names them in driver properties. checkAndSetTimezone adjusts an open
 * connection's session offset to +08:00 unless the global zone is Asia/Shanghai. The only shared
 * state is the immutable version map and URL parameter constant.
 */
package com.zensadex.jdbc.plugin.pool.adapter.tdsql.c;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TdsqlcAdapter extends AbstractDataSourceAdapter{

    private static final Logger log = LoggerFactory.getLogger(TdsqlcAdapter.class);


    // 常量
    private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
            "8.0", "com.mysql.cj.jdbc.Driver"
    );

    /**
     * This is placed after the '?' of every URL that getUrl returns, and its serverTimezone agrees
     * with the whitelisted zone in checkAndSetTimezone.
     */
    private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8&tinyInt1isBit=false&transformedBitIsBoolean=false";

    /**
     * Loads the driver through the isolating manager. When a version is requested, it also
     * compares the driver's major version using the inherited check. The passed config is
     * modified: its driver type becomes TDSQLC and its isolated packages become {com.mysql}.
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        try {
            // 使用隔离的驱动管理器加载驱动
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig
                    .setDriverType(DbTypeEnum.TDSQLC.getValue())
                    .setIsolatedPackages(Set.of("com.mysql")));
            // When no version is requested, loading is the whole test.
            if (driverConfig.getVersion() == null) {
                return true;
            }
            // The major version comes from the Driver object, for example 8 for an 8.x jar.
            int majorVersion = driver.getMajorVersion();
            return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
        } catch (Exception e) {
            // Every exception maps to false, so load errors never reach the caller.
            return false;
        }
    }


    /**
     * 检查并设置时区
     * @param connection 数据库连接
     */
    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // A null connection returns immediately without querying.
        if (connection == null) {
            return;
        }

        try {
            // Try-with-resources closes both the statement and the result set. Of the two columns,
            // only the global zone in column 1 is used.
            try (var stmt = connection.createStatement();
                 var rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {

                if (rs.next()) {
                    // 检查全局时区是否需要设置
                    String globalTimeZone = rs.getString(1);
                    // 白名单检查 - 如果时区在白名单中，则不需要设置
                    List<String> whiteTimeZones = List.of("Asia/Shanghai");
                    // This is an exact string comparison. A global zone of SYSTEM or +08:00 is not
                    // in the list, so the SET below still runs.
                    boolean needSetTimeZone = whiteTimeZones.stream()
                            .noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));

                    if (needSetTimeZone) {
                        log.info("Setting timezone to Asia/Shanghai...");
                        try (var setStmt = connection.createStatement()) {
                            // Without GLOBAL, MySQL changes only this session, which is why the
                            // method is applied per connection.
                            setStmt.execute("SET time_zone = '+08:00'");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors from the query or the SET are rethrown as PoolException with the original
            // message.
            throw new PoolException(e.getMessage());
        }
    }

    /**
     * All inputs end at com.mysql.cj.jdbc.Driver. Null reads the 8.0 entry, 8.0.33 matches it by
     * prefix, and 5.7 reaches the orElse default, which names the same class. dbType is unused.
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
    public String getUrl(BaseConnectionInfo info) {
        // A missing info or host, or a port of zero or less, throws IllegalArgumentException.
        if (info == null ||  info.host == null || info.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }

        // 检查是否启用了 TLS/SSL
        boolean useSsl = info.getSslConfig() !=null && info.getSslConfig().getUseSSL()
                &&info.getSslConfig().getRequireSSL();

        // 构建基础URL
        String baseUrl;
        // getDriverUrl always yields TDSQL_C here, and its template receives host, port and
        // database in that order.
        DriverVersionEnum driverVersionEnum = getDriverUrl(info.version);
        if (!StringUtils.isEmpty(info.database)) {
            baseUrl = String.format(driverVersionEnum.getUrl(), info.host, info.port, info.database);
        } else {
            baseUrl = String.format("jdbc:mysql://%s:%d", info.host, info.port);
        }

        // 构建连接参数
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        // Because '?' is always present, each later parameter starts with '&'.
        urlBuilder.append("?").append(COMMON_URL_PARAMS);

        // 添加SSL参数
        if (useSsl) {
            // These apply only when useSSL and requireSSL are both true. VERIFY_CA validates the
            // server certificate chain but not the host name.
            urlBuilder.append("&useSSL=true")
                    .append("&requireSSL=true")
                    .append("&verifyServerCertificate=true")
                    .append("&sslMode=VERIFY_CA");
        }

        // 添加其他特殊参数
        if (info.getRewriteBatchedStatements()) {
            urlBuilder.append("&rewriteBatchedStatements=true");
        }

        return urlBuilder.toString();
    }

    /**
     * 构建连接属性 - 针对MySQL的SSL配置
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        // An SSL config is mandatory here, unlike in getUrl.
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        // This single password guards both keystores and is also given to the driver as their
        // password properties.
        String password = info.getKeyStorePassword();
        SslConfigInfo ssl = info.getSslConfig();
        Properties sslProps = new Properties();
        // sslMode is set only when a CA certificate is supplied.
        if (ssl.getCaCertContent() != null) {
            sslProps.setProperty("sslMode", "VERIFY_CA");
        }

        // This is set as "true" or "false" only when the config holds a value, so otherwise the
        // driver's default is kept.
        if (ssl.getVerifyServerCertificate() != null) {
            sslProps.setProperty("verifyServerCertificate", String.valueOf(ssl.getVerifyServerCertificate()));
        }
        if (ssl.getCaCertContent() != null) {
            try {
                // The CA content is turned into a JKS KeyStore in memory and then saved to disk,
                // so it can be referenced by URL.
                KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password, CertConvertTypeEnum.JKS);
                // 将JKS证书内容保存到临时文件
                File trustStoreFile = File.createTempFile("truststore", ".jks");
                // Each call writes a fresh, uniquely named file that lasts until JVM exit, so
                // files pile up over repeated calls.
                trustStoreFile.deleteOnExit();

                try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
                    caJksData.store(fos, password.toCharArray());
                }
                sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
                sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
                sslProps.setProperty("trustCertificateKeyStorePassword", password);
            } catch (Exception e) {
                // Any conversion or I/O error stops the build with PoolException, and no partial
                // Properties are returned.
                throw new PoolException("证书ca加密失败：" + e.getMessage());
            }

        }
        // A client keystore needs both the certificate and the key; if either is missing, the
        // client store is skipped.
        if (ssl.getClientCertContent() != null && ssl.getClientKeyContent() != null) {
            try {
                // The certificate and key are stored as PKCS12, matching the type property set
                // below, in a temp file with the same lifetime as the trust store.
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
        // The result can be empty when neither certificates nor a verify flag are supplied.
        return sslProps;
    }

    /**
     * Every dbVersion, including null, gets the TDSQL_C enum's jar path.
     */
    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException{
        if (dbVersion == null) {
            return DriverVersionEnum.TDSQL_C.getJarPath();
        }
        if (StringUtils.isNotEmpty(dbVersion) && dbVersion.startsWith("8")) {
            return DriverVersionEnum.TDSQL_C.getJarPath();
        }
        return DriverVersionEnum.TDSQL_C.getJarPath();
    }

    /**
     * 根据数据库版本获取对应的 URL 格式。
     * @param dbVersion 数据库版本号（可为 null，表示使用默认版本）
     * @return 数据库版本对应的 DriverVersionEnum 对象
     */

    private DriverVersionEnum getDriverUrl(String dbVersion) {
        // getUrl is the only caller, and both branches give TDSQL_C, so the version never changes
        // the template.
        if (dbVersion == null) {
            return DriverVersionEnum.TDSQL_C;
        }
        return DriverVersionEnum.TDSQL_C;
    }

    /**
     * Two passes over the map keys: the first keeps keys starting with 8, and the second takes
     * every key. Each candidate's jar path is built from the db type, the configured jar URL and
     * the key, and the first one the inherited loadDriver accepts is returned.
     */
    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        // 优先尝试 8.x 版本
        List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());
        for (String version : versionList) {
            if (!version.startsWith("8")) continue;
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                // If the jar lookup or the load throws, the error is logged and the loop
                // continues. Result fields are written only after success.
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
            }
        }
        // Without the prefix filter, this pass also reaches keys for non-8 versions.
        for (String version : versionList) {
            String driverClass = VERSION_DRIVER_MAP.get(version);
            try {
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(), version);
                loadDriver(driverClass, driverJarPath);
                result.setVersion(version);
                result.setDriverClassName(driverClass);
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("MySQL {} 驱动加载失败: {}", version, e.getMessage());
            }
        }
        // 全部失败，返回默认
        String defaultVersion = "8.0.30";
        // This is the fallback after every attempt failed; the version is 8.0.30 and no jar URL is
        // set.
        result.setVersion(defaultVersion);
        result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
        return result;
    }

}
