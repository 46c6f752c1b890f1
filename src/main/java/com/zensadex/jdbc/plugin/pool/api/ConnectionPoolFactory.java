package com.zensadex.jdbc.plugin.pool.api;

import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;

/**
 * 连接池工厂
 */
public interface ConnectionPoolFactory {

    /**
     * 获取数据库连接（按数据源复用连接池）
     */
    Connection getConnection(BaseConnectionInfo config);

    /**
     * 测试连接：返回一个只有一个连接的新数据源，由调用方关闭
     */
    HikariDataSource testConnection(BaseConnectionInfo config) throws PoolException;
}
