/*
 * Reads a database server's version by opening one JDBC connection that bypasses the pool and
 * running a query chosen for the type. getVersion gets the adapter and asks it for a driver
 * version and class name. It builds the jar path from the global jar directory and has the adapter
 * validate a DriverConfig, which must then hold a Driver. It then sets up connection properties,
 * connects, runs the query from versionSql and normalises the first column through formatVersion.
 * Try-with-resources closes the connection, statement and result set whether the method returns or
 * throws.
 */
package com.zensadex.jdbc.plugin.pool.handler;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.utils.VersionFormatUtils;
import com.zensadex.jdbc.plugin.pool.api.DataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.factory.DataSourceAdapterFactory;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.utils.JarPathHandelUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库版本检测：用自动适配的驱动开一个不走连接池的连接，查询服务端版本并规整
 */
public final class DbVersionDetector {

    /**
     * 检测数据库服务端版本，如 MySQL "8.0.33"、PostgreSQL "15.4"、SQL Server "2022"
     */
    public static String getVersion(BaseConnectionInfo info) throws Exception {
        // This is checked before the factory call, so a missing type gets this message rather than
        // the factory's not-supported one.
        if (info == null || info.getDbType() == null) {
            throw new PoolException("Database type cannot be null.");
        }
        DbTypeEnum dbType = info.getDbType();
        DataSourceAdapter adapter = DataSourceAdapterFactory.getAdapter(dbType);
        AutoAdaptDbDriverInfo driverInfo = adapter.autoAdaptDbDriver(info);
        // The jar path uses the driver version returned by the adapter's auto-adaptation, not the
        // version stored in info.
        String driverJarPath = JarPathHandelUtils.getDriverJarPath(dbType,
                PropertySourceLoader.getDriverConfig().getJarUrl(), driverInfo.getVersion());
        // A class name from auto-adaptation wins when it is non-empty. A null or empty one falls
        // back to the adapter's default for this type and driver version.
        String driverClassName = StringUtils.isNotEmpty(driverInfo.getDriverClassName()) ? driverInfo.getDriverClassName()
                : adapter.getDriver(dbType, driverInfo.getVersion());
        DriverConfig driverConfig = new DriverConfig().setJarPath(driverJarPath).setDriverClassName(driverClassName);
        // The null check protects the connect call below, which dereferences getDriver().
        if (!adapter.validateDriver(driverConfig) || driverConfig.getDriver() == null) {
            throw new PoolException("驱动加载失败: " + driverJarPath);
        }
        // Adapter-built properties are used only when an SSL config is present; otherwise the
        // properties start empty. user and password are then set only when non-null and replace
        // any same-named keys, so a null password sends no password property.
        Properties properties = info.getSslConfig() != null ? adapter.buildConnectionProperties(info) : new Properties();
        if (info.getUsername() != null) {
            properties.setProperty("user", info.getUsername());
        }
        if (info.getPassword() != null) {
            properties.setProperty("password", info.getPassword());
        }
        // The Driver is called directly, not through DriverManager. Under the JDBC Driver
        // contract, connect returns null for a URL the driver does not handle, and the check below
        // turns that into a PoolException.
        try (Connection connection = driverConfig.getDriver().connect(adapter.getUrl(info), properties)) {
            if (connection == null) {
                throw new PoolException("驱动不接受连接地址: " + adapter.getUrl(info));
            }
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(versionSql(dbType))) {
                // Only the first column of the first row is read. An empty result gives null
                // instead of an exception.
                return rs.next() ? formatVersion(dbType, rs.getString(1)) : null;
            }
        }
    }

    /**
     * Each listed type gets its own version query. Every other type, the MySQL and PostgreSQL
     * families included, runs SELECT version().
     */
    private static String versionSql(DbTypeEnum dbType) {
        switch (dbType) {
            case ORACLE:
                return "SELECT banner FROM v$version WHERE banner LIKE 'Oracle%'";
            case DM:
                return "SELECT banner FROM v$version";
            case SQLSERVER:
                return "SELECT @@VERSION";
            case IBMDB2:
                return "SELECT service_level FROM TABLE(sysproc.env_get_inst_info()) AS t";
            case IOTDB:
                return "SHOW VERSION";
            case TDENGINE:
                return "SELECT SERVER_VERSION()";
            default:
                return "SELECT version()";
        }
    }

    /**
     * Only the listed types are reshaped by VersionFormatUtils. For any other type, such as MYSQL,
     * the raw string returned by SELECT version() is the result as-is.
     */
    private static String formatVersion(DbTypeEnum dbType, String version) {
        switch (dbType) {
            case POSTGRESQL:
            case TIMESCALEDB:
            case POLARPOSTGRESQL:
            case TDSQLPOSTGRESQL:
            case TDSQLA:
            case AMAZONPOSTGRESQL:
                return VersionFormatUtils.formatPostgresVersion(version);
            case KINGBASE:
                return VersionFormatUtils.formatKingBaseVersion(version);
            case DM:
                return VersionFormatUtils.formatDamengVersion(version);
            case ORACLE:
                return VersionFormatUtils.formatOracleVersion(version);
            case IBMDB2:
                return VersionFormatUtils.formatDb2Version(version);
            case SQLSERVER:
                return VersionFormatUtils.formatSqlServerVersion(version);
            default:
                return version;
        }
    }

    private DbVersionDetector() {
    }
}
