/*
 * Builds HikariCP pools whose JDBC driver comes from a version-specific jar loaded in isolation.
 * createDataSource resolves the jar path and driver class, and expects validateDriver to leave the
 * loaded Driver in the config. It then adds SSL properties when present and wraps that Driver in a
 * SimpleDriverDataSource for Hikari. Subclasses can use validateIsolatedDriver for that validation
 * and autoAdapt to pick the first loadable candidate driver. versionPart reads version numbers,
 * and the temp-file helpers turn PEM text into files and key stores for SSL settings.
 */
package com.zensadex.jdbc.plugin.pool.adapter;

import com.zensadex.jdbc.plugin.common.enums.CertConvertTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.common.utils.CertificateUtils;
import com.zensadex.jdbc.plugin.pool.api.DataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.ConnectionOptions;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.utils.JarPathHandelUtils;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Driver;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

/**
 * 数据源适配器基类：驱动加载、版本兼容检查和 HikariCP 连接池创建
 */
public abstract class AbstractDataSourceAdapter implements DataSourceAdapter {

    private static final Logger log = LoggerFactory.getLogger(AbstractDataSourceAdapter.class);

    /**
     * Finds runs of digits; shared by the version check and versionPart.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * 版本兼容检查。驱动 jar 已由适配器按数据库版本选定（如 MySQL 8 驱动也连 5.x 和 MariaDB 10.x），
     * 这里只拒绝无效的驱动版本号和不含数字的数据库版本。
     */
    protected boolean checkVersionCompatibility(int driverMajorVersion, String dbVersion) {
        // For example, driver 8 with "10.4" passes, while driver -1, "unknown" or a null version
        // fails.
        return driverMajorVersion >= 0 && dbVersion != null && NUMBER.matcher(dbVersion).find();
    }

    /**
     * validateDriver 的通用实现：按数据库类型从驱动 jar 隔离加载驱动（isolatedPackages 内的类优先取自该 jar），
     * 加载到的驱动写回 driverConfig；指定了数据库版本时再做版本兼容检查。加载失败返回 false
     */
    protected boolean validateIsolatedDriver(DriverConfig driverConfig, DbTypeEnum dbType, String... isolatedPackages) {
        try {
            // Set.of rejects a repeated or null package name with an exception, which the catch
            // turns into false.
            Driver driver = IsolatedDriverManager.loadDriver(driverConfig.setDriverType(dbType.getValue())
                    .setIsolatedPackages(Set.of(isolatedPackages)));
            // When no version is requested, any driver that loads is accepted.
            return driverConfig.getVersion() == null
                    || checkVersionCompatibility(driver.getMajorVersion(), driverConfig.getVersion());
        } catch (Exception e) {
            log.warn("{} 驱动加载失败: {}", dbType.getDisplay(), e.getMessage());
            return false;
        }
    }

    /**
     * 从驱动 jar 隔离加载驱动类；jar 或类不存在时抛出异常
     */
    protected Driver loadDriver(String driverClass, String jarPath) throws Exception {
        return IsolatedDriverManager.loadDriver(new DriverConfig().setDriverClassName(driverClass).setJarPath(jarPath));
    }

    /**
     * 依次尝试候选驱动（新版本在前），返回第一个能加载的；都不能加载时返回第一个候选的版本和驱动类（无 jarUrl）
     */
    protected AutoAdaptDbDriverInfo autoAdapt(BaseConnectionInfo config, DriverVersionEnum... candidates) {
        AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
        // The loop stops at the first candidate that loads, and later ones are never tried.
        for (DriverVersionEnum candidate : candidates) {
            try {
                // The jar path is built from the database type, the configured base jar location
                // and the candidate's version.
                String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(),
                        PropertySourceLoader.getDriverConfig().getJarUrl(), candidate.getVersion());
                loadDriver(candidate.getDriverClass(), driverJarPath);
                result.setVersion(candidate.getVersion());
                result.setDriverClassName(candidate.getDriverClass());
                result.setJarUrl(driverJarPath);
                return result;
            } catch (Exception e) {
                log.warn("{} {} 驱动加载失败: {}", config.getDbType(), candidate.getVersion(), e.getMessage());
            }
        }
        // At least one candidate is required, since the fallback reads candidates[0].
        result.setVersion(candidates[0].getVersion());
        result.setDriverClassName(candidates[0].getDriverClass());
        return result;
    }

    /**
     * 版本号中第 index 段数字，如 ("10.11.6-MariaDB", 1) → 11；没有时返回 defaultValue
     */
    protected static int versionPart(String version, int index, int defaultValue) {
        if (version == null) {
            return defaultValue;
        }
        Matcher matcher = NUMBER.matcher(version);
        // Matches are counted from 0: ("8.0.33", 2) gives 33, while ("8", 1) finds no second
        // number and returns the default.
        for (int i = 0; matcher.find(); i++) {
            if (i == index) {
                // Only the first nine digits are parsed, which keeps the value inside int range,
                // so "12345678901" becomes 123456789.
                return Integer.parseInt(StringUtils.left(matcher.group(), 9));
            }
        }
        return defaultValue;
    }

    /**
     * 把 PEM 证书写入临时文件（JVM 退出时删除），返回路径
     */
    protected String writeTempPem(String prefix, String pemContent) throws Exception {
        File file = File.createTempFile(prefix, ".pem");
        // deleteOnExit removes the file only when the JVM shuts down normally.
        file.deleteOnExit();
        Files.writeString(file.toPath(), pemContent, StandardCharsets.UTF_8);
        return file.getAbsolutePath();
    }

    /**
     * 把 CA 证书转为 JKS 信任库临时文件，返回路径；密码为 keyStorePassword
     */
    protected String writeTrustStore(BaseConnectionInfo info) throws Exception {
        String password = info.getKeyStorePassword();
        KeyStore trustStore = CertificateUtils.convertCAToKeyStore(info.getSslConfig().getCaCertContent(), password,
                CertConvertTypeEnum.JKS);
        File file = File.createTempFile("truststore", ".jks");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The key store password must be non-null, as toCharArray is called on it, and the
            // same password protects the file.
            trustStore.store(fos, password.toCharArray());
        }
        return file.getAbsolutePath();
    }

    /**
     * 把客户端证书和私钥转为 PKCS12 证书库临时文件，返回路径；密码为 keyStorePassword
     */
    protected String writeClientKeyStore(BaseConnectionInfo info) throws Exception {
        String password = info.getKeyStorePassword();
        KeyStore keyStore = CertificateUtils.convertToKeyStore(info.getSslConfig().getClientCertContent(),
                info.getSslConfig().getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);
        // The client certificate and key go into PKCS12, while the CA store above uses JKS.
        File file = File.createTempFile("clientstore", ".p12");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            keyStore.store(fos, password.toCharArray());
        }
        return file.getAbsolutePath();
    }

    /**
     * 创建连接池：驱动从隔离的驱动 jar 加载，经 {@link SimpleDriverDataSource} 交给 HikariCP
     */
    @Override
    public HikariDataSource createDataSource(BaseConnectionInfo config) {
        String driverJarPath = JarPathHandelUtils.getDriverJarPath(config.getDbType(),
                PropertySourceLoader.getDriverConfig().getJarUrl(), config.getVersion());
        // An explicit driver class name on the config takes precedence over getDriver's choice for
        // the type and version.
        String driverClassName = StringUtils.isNotEmpty(config.getDriverClassName()) ? config.getDriverClassName()
                : getDriver(config.getDbType(), config.getVersion());
        DriverConfig driverConfig = new DriverConfig().setJarPath(driverJarPath).setDriverClassName(driverClassName)
                .setVersion(config.getVersion());
        // validateDriver must both succeed and leave a Driver in driverConfig. A false result or a
        // missing driver stops here with a PoolException.
        if (!validateDriver(driverConfig) || driverConfig.getDriver() == null) {
            throw new PoolException("驱动加载失败或版本不匹配: " + driverJarPath);
        }
        // SSL properties are built only when an SSL config exists; otherwise the driver gets empty
        // properties.
        Properties properties = config.getSslConfig() != null ? buildConnectionProperties(config) : new Properties();

        HikariConfig hikariConfig = new HikariConfig();
        // Giving Hikari a DataSource built on the Driver object means the isolated driver is used
        // directly, not looked up by class name through DriverManager.
        hikariConfig.setDataSource(new SimpleDriverDataSource(driverConfig.getDriver(), getUrl(config), properties));
        hikariConfig.setUsername(config.getUsername());
        hikariConfig.setPassword(config.getPassword());
        // The pool name joins type value, host, port and database, and a null database becomes
        // empty. For example, host db1, port 5432 and no database give "<type>-db1:5432-".
        hikariConfig.setPoolName(String.format("%s-%s:%s-%s", config.getDbType().getValue(), config.getHost(),
                config.getPort(), StringUtils.defaultString(config.getDatabase())));
        ConnectionOptions options = config.getConnectionOptions();
        // With no options at all, or for each option left null, Hikari's own default stays in
        // force.
        if (options != null) {
            if (options.getMaximumPoolSize() != null) {
                hikariConfig.setMaximumPoolSize(options.getMaximumPoolSize());
            }
            if (options.getMinimumIdle() != null) {
                hikariConfig.setMinimumIdle(options.getMinimumIdle());
            }
            if (options.getConnectionTimeout() != null) {
                hikariConfig.setConnectionTimeout(options.getConnectionTimeout());
            }
            if (options.getIdleTimeout() != null) {
                hikariConfig.setIdleTimeout(options.getIdleTimeout());
            }
            if (options.getMaxLifetime() != null) {
                hikariConfig.setMaxLifetime(options.getMaxLifetime());
            }
            if (options.getLeakDetectionThreshold() != null) {
                hikariConfig.setLeakDetectionThreshold(options.getLeakDetectionThreshold());
            }
        }
        // This constructor starts the pool at once, so bad settings or an unreachable server can
        // fail here rather than on first use.
        return new HikariDataSource(hikariConfig);
    }
}
