package com.zensadex.jdbc.plugin.pool.api;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.util.Properties;

/**
 * 数据源适配器：每种数据库类型一个，负责驱动选择、URL 构建和连接池创建
 */
public interface DataSourceAdapter {

    /**
     * 从隔离的驱动 jar 加载驱动并校验版本，加载到的驱动写回 {@link DriverConfig#getDriver()}
     */
    boolean validateDriver(DriverConfig driverConfig);

    /**
     * 检查并设置会话时区
     */
    void checkAndSetTimezone(Connection connection) throws PoolException;

    /**
     * 按数据库版本返回驱动类名
     */
    String getDriver(DbTypeEnum dbType, String version);

    /**
     * 构建 JDBC URL
     */
    String getUrl(BaseConnectionInfo config);

    /**
     * 构建连接属性（SSL 等）
     */
    Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException;

    /**
     * 按数据库版本返回驱动 jar 的相对路径模板（含一个 %s 路径分隔符），如 mysql%smysql-connector-java-8.0.13.jar
     */
    String getDriverJarPath(String dbVersion) throws PoolException;

    /**
     * 未知数据库版本时，自动选择一个可加载的驱动
     */
    AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config);

    /**
     * 创建连接池
     */
    HikariDataSource createDataSource(BaseConnectionInfo config);
}
