/*
 * Holds the process-wide JDBC pool settings in a static field and hands out driver settings
 * derived from them.
 */
package com.zensadex.jdbc.plugin.pool.env;

import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.JdbcPoolConfig;

/**
 * 连接池全局配置：服务启动时设置 {@link JdbcPoolConfig}，连接池按 {@link DriverConfig} 读取
 */
public final class PropertySourceLoader {

    /**
     * volatile, so a value set at startup by one thread is visible to the threads that read it
     * later.
     */
    private static volatile JdbcPoolConfig customJdbcPoolConfig;

    public static void setCustomJdbcPoolConfig(JdbcPoolConfig jdbcPoolConfig) {
        customJdbcPoolConfig = jdbcPoolConfig;
    }

    /**
     * 驱动配置，jarUrl 即 {@link JdbcPoolConfig#getJdbcJarUrls()}；未设置时为 null
     */
    public static DriverConfig getDriverConfig() {
        // The field is read once so the null check and its use see the same value; each call
        // builds a new DriverConfig.
        JdbcPoolConfig config = customJdbcPoolConfig;
        return new DriverConfig().setJarUrl(config == null ? null : config.getJdbcJarUrls());
    }

    private PropertySourceLoader() {
    }
}
