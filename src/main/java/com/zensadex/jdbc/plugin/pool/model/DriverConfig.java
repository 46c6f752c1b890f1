package com.zensadex.jdbc.plugin.pool.model;

import java.sql.Driver;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 驱动配置：驱动 jar、驱动类、隔离加载的包，以及加载后的驱动实例
 */
@Data
@Accessors(chain = true)
public class DriverConfig {

    /**
     * 驱动 jar 根目录（全局配置）
     */
    private String jarUrl;

    /**
     * 驱动 jar 完整路径
     */
    private String jarPath;

    /**
     * Must be non-blank, together with jarPath, or loadDriver throws PoolException. A null or
     * empty isolatedPackages means the root package of this class.
     */
    private String driverClassName;

    /**
     * 数据库版本
     */
    private String version;

    /**
     * 数据库类型 {@code DbTypeEnum#getValue()}
     */
    private String driverType;

    /**
     * 优先从驱动 jar 加载（不委托给应用类加载器）的包前缀
     */
    private Set<String> isolatedPackages;

    /**
     * 加载后的驱动
     */
    private Driver driver;
}
