/*
 * Adapts MySQL servers to the pooling layer by mapping version strings to driver class names and
 * jar paths, and by building a JDBC URL with fixed query parameters. It also turns certificate
 * content into temporary key store files that the connection properties point at. Versions are
 * matched by prefix: "8" selects the 8.0 entry, "5" selects the 5.7 entry, and anything else,
 * including null, falls back to 8.0. autoAdaptDbDriver loads candidate drivers through loadDriver
 * and the shared driver config until one succeeds. Once a connection is open, checkAndSetTimezone
 * moves that session to UTC+8 when the server's global zone differs.
 */
package com.zensadex.jdbc.plugin.pool.adapter.mysql;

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

public class MySqlAdapter extends AbstractDataSourceAdapter {

  private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(
      MySqlAdapter.class);


  /**
   * Keys are version prefixes matched with startsWith. The three 5.x keys share the legacy class
   * name, and only 8.0 uses the cj package. Map.of gives no fixed iteration order, so the order in
   * which autoAdaptDbDriver tries the 5.x keys is not pinned.
   */
  private static final Map<String, String> VERSION_DRIVER_MAP = Map.of(
      "5.5", "com.mysql.jdbc.Driver",
      "5.6", "com.mysql.jdbc.Driver",
      "5.7", "com.mysql.jdbc.Driver",
      "8.0", "com.mysql.cj.jdbc.Driver"
  );

  /**
   * Appended after "?" to every URL built by getUrl. The SSL and batch flags are joined after it
   * with a leading "&", so this string must not start or end with a separator.
   */
  private static final String COMMON_URL_PARAMS = "serverTimezone=Asia/Shanghai" +
      "&allowPublicKeyRetrieval=true" +
      "&useUnicode=true&characterEncoding=utf8" +
      "&tinyInt1isBit=false" +
      "&transformedBitIsBoolean=false";


  /**
   * 驱动兼容性验证
   */
  @Override
  public boolean validateDriver(DriverConfig driverConfig) {
    // The config is tagged as MySQL, and com.mysql is marked as isolated before loading. Any
    // failure during the load or the comparison yields false.
    try {
      Driver driver = IsolatedDriverManager.loadDriver(
          driverConfig.setDriverType(DbTypeEnum.MYSQL.getValue())
              .setIsolatedPackages(Set.of("com.mysql")));

      // 版本兼容性检查
      if (driverConfig.getVersion() == null) {
        // A null version skips the major-version comparison, so a successful load is enough.
        return true;
      }
      int majorVersion = driver.getMajorVersion();
      return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
    } catch (Exception e) {
      return false;
    }
  }


  @Override
  public void checkAndSetTimezone(Connection connection) throws PoolException {
    // A null connection is ignored silently rather than reported.
    if (connection == null) {
      return;
    }
    try (Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT @@global.time_zone, @@session.time_zone")) {
      if (rs.next()) {
        String globalTimeZone = rs.getString(1);
        List<String> whiteTimeZones = List.of("Asia/Shanghai");

        // When the global zone is not "Asia/Shanghai", only this session is moved to UTC+8.
        boolean needSetTimeZone = whiteTimeZones.stream()
            .noneMatch(whiteTimeZone -> whiteTimeZone.equals(globalTimeZone));
        // The match is an exact string comparison. A server reporting "SYSTEM" or "+08:00" as its
        // global zone therefore still gets the session SET.
        if (needSetTimeZone) {
          log.info("Setting timezone to Asia/Shanghai...");
          try (Statement setStmt = connection.createStatement()) {
            setStmt.execute("SET time_zone = '+08:00'");
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including one from the SET, is rethrown as PoolException carrying only the
      // original message.
      throw new PoolException(e.getMessage());
    }
  }

  @Override
  public String getDriver(DbTypeEnum dbType, String version) {
    if (version == null) {
      return VERSION_DRIVER_MAP.get("8.0");
    }
    // Prefix match against the map keys: "5.7.40" gives the legacy class, "8.0.33" gives the cj
    // class, and "9.1" matches no key and gets the cj literal.
    return VERSION_DRIVER_MAP.entrySet().stream()
        .filter(e -> version.startsWith(e.getKey()))
        .findFirst()
        .map(Map.Entry::getValue)
        .orElse("com.mysql.cj.jdbc.Driver");
  }

  @Override
  public String getUrl(BaseConnectionInfo config) {
    // Host and a positive port are required; the database is optional.
    if (config == null || config.host == null || config.port <= 0) {
      throw new IllegalArgumentException("Invalid input: host and port must be provided.");
    }
    // 解析数据库版本并直接映射 DriverVersionEnum
    boolean useSsl = config.getSslConfig() != null && config.getSslConfig().getUseSSL() &&
        config.getSslConfig().getRequireSSL();
    // The SSL parameters are added only when an SSL config exists and both useSSL and requireSSL
    // are true. The version enum supplies a format template that receives host, port and database
    // in that order.
    DriverVersionEnum driverVersionEnum = getDriverUrl(config.version);
    // 构建基础 URL
    String baseUrl;
    if (!StringUtils.isEmpty(config.database)) {
      baseUrl = String.format(driverVersionEnum.getUrl(), config.host, config.port, config.database);
    } else {
      // Without a database the version template is not used, so the two branches share only the
      // parameter suffix.
      baseUrl = String.format("jdbc:mysql://%s:%d", config.host, config.port);
    }

    return baseUrl + "?" + COMMON_URL_PARAMS +
        (useSsl ? "&useSSL=true&requireSSL=true" + "&verifyServerCertificate=true&sslMode=VERIFY_CA"
            : "") +
        (config.getRewriteBatchedStatements() ? "&rewriteBatchedStatements=true" : "");
  }

  @Override
  public Properties buildConnectionProperties(BaseConnectionInfo info)
      throws PoolException {
    // 检查 null 值以避免出现 NullPointerException
    if (info == null || info.getSslConfig() == null) {
      throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
    }

    // One password protects both the trust store and the client store and is also written into the
    // properties. Both certificate branches call toCharArray on it, so they need it to be
    // non-null.
    String password = info.getKeyStorePassword();
    SslConfigInfo ssl = info.getSslConfig();
    Properties sslProps = new Properties();
    // sslMode is set only when a CA certificate is supplied.
    if (ssl.getCaCertContent() != null) {
      sslProps.setProperty("sslMode", "VERIFY_CA");
    }

    // 仅在 verifyServerCertificate 不为空时添加
    if (ssl.getVerifyServerCertificate() != null) {
      sslProps.setProperty("verifyServerCertificate",
          String.valueOf(ssl.getVerifyServerCertificate()));
    }

    // CA证书处理
    if (null != ssl.getCaCertContent()) {
      try {
        // 转换CA证书为Trust Store
        KeyStore caJksData = CertificateUtils.convertCAToKeyStore(ssl.getCaCertContent(), password,
            CertConvertTypeEnum.JKS);

        // 保存Trust Store到临时文件
        File trustStoreFile = File.createTempFile("truststore", ".jks");
        trustStoreFile.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
          caJksData.store(fos, password.toCharArray());
        }

        // The driver receives the store location as a file: URL rather than a plain path.
        sslProps.setProperty("trustCertificateKeyStoreUrl", trustStoreFile.toURI().toURL().toString());
        sslProps.setProperty("trustCertificateKeyStoreType", "JKS");
        sslProps.setProperty("trustCertificateKeyStorePassword", password);
      } catch (Exception e) {
        // Any conversion or I/O failure aborts the whole build, and no partial properties are
        // returned.
        throw new PoolException("证书ca加密失败：" + e.getMessage());
      }
    }

    // 客户端证书处理
    if (null != ssl.getClientCertContent() && null != ssl.getClientKeyContent()) {
      try {
        // 转换客户端证书为Key Store
        KeyStore clientKeyStore = CertificateUtils.convertToKeyStore(ssl.getClientCertContent(),
            ssl.getClientKeyContent(), password, CertConvertTypeEnum.PKCS12);

        // 保存Key Store到临时文件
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

    // The result is empty when no SSL fields are set, and it is not merged with the URL parameters
    // here.
    return sslProps;
  }


  @Override
  public String getDriverJarPath(String dbVersion) throws PoolException {
    // Same prefix rule as getDriverUrl, but this returns a jar path. For example, "5.5" and "5.7"
    // both map to the 5.7 jar, while an empty string or "9" goes to the 8.0 jar.
    if (dbVersion == null) {
      return DriverVersionEnum.MYSQL_8_0.getJarPath();
    }
    if (StringUtils.isNotEmpty(dbVersion)) {
      if (dbVersion.startsWith("8")) {
        return DriverVersionEnum.MYSQL_8_0.getJarPath();
      } else if (dbVersion.startsWith("5")) {
        return DriverVersionEnum.MYSQL_5_7.getJarPath();
      }
    }
    return DriverVersionEnum.MYSQL_8_0.getJarPath();
  }

  /**
   * Picks the enum whose URL template getUrl fills in; null and unrecognized versions default to
   * 8.0.
   */
  private DriverVersionEnum getDriverUrl(String dbVersion) {
    if (dbVersion == null) {
      return DriverVersionEnum.MYSQL_8_0;
    }
    if (dbVersion.startsWith("8")) {
      return DriverVersionEnum.MYSQL_8_0;
    } else if (dbVersion.startsWith("5")) {
      return DriverVersionEnum.MYSQL_5_7;
    }
    return DriverVersionEnum.MYSQL_8_0;
  }


  /**
   * 自动适配数据库驱动
   */
  @Override
  public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {

    AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();

    List<String> versionList = new ArrayList<>(VERSION_DRIVER_MAP.keySet());

    // 优先处理 8.x 版本
    for (String version : versionList) {
      // The first pass tries only keys starting with "8", so a working 8.0 jar wins over any 5.x
      // jar.
      if (!version.startsWith("8")) {
        continue;
      }
      String driverClass = VERSION_DRIVER_MAP.get(version);
      try {
        // The jar location is derived from the db type, the configured jar base URL and the
        // version key. A failure here or in loadDriver is logged, and the loop moves on to the
        // next key.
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
        log.warn("MySQL 8.x 驱动加载失败: {}", e.getMessage());
      }
    }

    // 降级尝试其他版本
    for (String version : versionList) {
      // The second pass tries every key, including 8.0 again, and returns the first one that
      // loads.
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
    // 返回默认版本
    String defaultVersion = "8.0.30";
    // When nothing loads, the result names version "8.0.30" and the cj class (through getDriver's
    // "8.0" prefix) and leaves the jar URL unset.
    result.setVersion(defaultVersion);
    result.setDriverClassName(getDriver(DbTypeEnum.MYSQL, defaultVersion));
    return result;
  }
}
