/*
 * Supplies DuckDB-specific answers to the pooling adapter contract: a driver class, a fixed URL
 * that carries no host or database, empty connection properties and a single driver jar. Every
 * version lookup resolves to the one registered entry. The version string therefore matters only
 * when validateDriver compares it with the loaded driver's major version.
 */
package com.zensadex.jdbc.plugin.pool.adapter.duckdb;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DuckDbAdapter extends AbstractDataSourceAdapter {
  private static final Logger log = LoggerFactory.getLogger(DuckDbAdapter.class);

  // 版本驱动映射
  private static final Map<String, String> VERSION_DRIVER_MAP;

  static {
    // Only one key exists, so getDriver and autoAdaptDbDriver always resolve to this class. A
    // version such as "2.0" matches no prefix and falls back to the same literal anyway.
    Map<String, String> map = Map.of("1.2", "org.duckdb.DuckDBDriver");

    VERSION_DRIVER_MAP = map;
  }

  /**
   * 驱动兼容性验证
   */
  @Override
  public boolean validateDriver(DriverConfig driverConfig) {
    try {
      // The driver type and the org.duckdb isolated package set are set on driverConfig as part of
      // building the argument. Any exception from loading or comparing makes the method return
      // false instead of propagating.
      Driver driver = IsolatedDriverManager.loadDriver(
          driverConfig.setDriverType(DbTypeEnum.DUCKDB.getValue()).setIsolatedPackages(
              Set.of("org.duckdb")));

      // 版本兼容性检查
      if (driverConfig.getVersion() == null) {
        // A null version skips the version check, so a successful load alone counts as valid.
        return true;
      }
      int majorVersion = driver.getMajorVersion();
      return checkVersionCompatibility(majorVersion, driverConfig.getVersion());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * No timezone query or session change is made for DuckDB connections.
   */
  @Override
  public void checkAndSetTimezone(Connection connection)
      throws PoolException {
    // do nothing
  }

  @Override
  public String getDriver(DbTypeEnum dbType, String version) {
    if (version == null) {
      return VERSION_DRIVER_MAP.get("1.2");
    }
    // The first key that prefixes version wins. For example, "1.2.1" matches "1.2", while "1.1"
    // matches nothing and gets the default literal.
    return VERSION_DRIVER_MAP.entrySet().stream()
        .filter(e -> version.startsWith(e.getKey()))
        .findFirst()
        .map(Map.Entry::getValue)
        .orElse("org.duckdb.DuckDBDriver");
  }

  @Override
  public String getUrl(BaseConnectionInfo config) {
    // The URL has nothing after the prefix, so host, port and database in config are ignored.
    return "jdbc:duckdb:";
  }

  @Override
  public Properties buildConnectionProperties(BaseConnectionInfo info)
      throws PoolException {
    return new Properties();
  }

  @Override
  public String getDriverJarPath(String dbVersion) throws PoolException {
    // Null, empty, "1.x" and every other version return the same jar path; the branches differ
    // only in which test is reached.
    if (dbVersion == null) {
      return DriverVersionEnum.DUCKDB_1_2.getJarPath();
    }
    if (StringUtils.isNotEmpty(dbVersion)) {
      if (dbVersion.startsWith("1")) {
        return DriverVersionEnum.DUCKDB_1_2.getJarPath();
      }
    }
    return DriverVersionEnum.DUCKDB_1_2.getJarPath();
  }

  @Override
  public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
    // No probing happens here: the result always names version "1.2" with its mapped class and
    // leaves the jar URL unset.
    AutoAdaptDbDriverInfo result = new AutoAdaptDbDriverInfo();
    // 返回默认版本
    String defaultVersion = "1.2";
    result.setVersion(defaultVersion);
    result.setDriverClassName(VERSION_DRIVER_MAP.get(defaultVersion));
    return result;
  }
}
