/*
 * Holds settings that Spring Boot binds from properties under zensadex.jdbc.pool: a driver jar
 * directory, an enable flag, a system-database filter flag, pool sizing and timing values, a key
 * store password and an object-storage URL. Each field has a default that applies when no property
 * overrides it. The binder writes values through the plain setters, and callers read them through
 * the getters.
 */
package com.zensadex.server.va.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @ClassName JdbcPoolProperties
 * @Description JdbcPool 连接池属性
 */
@ConfigurationProperties(JdbcPoolProperties.PREFIX)
public class JdbcPoolProperties {

    /**
     * 配置前缀
     */
    public static final String PREFIX = "zensadex.jdbc.pool";

    /**
     * jar路径
     */
    private String jarsUrl = "F:\\refactor-va-server\\libs\\lib\\";

    /**
     * 开关
     */
    private Boolean enable = Boolean.TRUE;

    /**
     * schema开关 控制所有引擎数据源  没有区分。简单实现
     */
    private Boolean filterSystemDatabase = Boolean.FALSE;

    /**
     * 最大连接池大小
     */
    private Integer maximumPoolSize = 2;

    /**
     * 最小空闲连接数
     */
    private Integer minimumIdle = 5;

    /**
     * 连接超时时间
     */
    private Integer connectionTimeout = 15000;

    /**
     * 空闲连接最大闲置时间（毫秒）
     */
    private Integer idleTimeout = 500000;

    /**
     * 最大生命时间
     */
    private Integer maxLifetime = 3000000;

    /**
     * 泄露检测阈值（毫秒）
     */
    private Integer leakDetectionThreshold = 5000;

    /**
     * 密钥存储密码
     */
    private String keyStorePassword = "<KEYSTORE_PASSWORD>";

    /**
     * Base URL of an object-storage bucket; the default ends with a slash.
     */
    private String ossUrl = "https://va-studio-bucket.example/";

    public String getJarsUrl() {
        return jarsUrl;
    }

    /**
     * The getters return boxed types, so a value set to null through a setter comes back as null
     * and must be checked before unboxing.
     */
    public Boolean getEnable() {
        return enable;
    }

    public Boolean getFilterSystemDatabase() {
        return filterSystemDatabase;
    }

    public Integer getMaximumPoolSize() {
        return maximumPoolSize;
    }

    public Integer getMinimumIdle() {
        return minimumIdle;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * The default of 500000 milliseconds is 500 seconds, a little over eight minutes.
     */
    public Integer getIdleTimeout() {
        return idleTimeout;
    }

    public Integer getMaxLifetime() {
        return maxLifetime;
    }

    /**
     * The default of 5000 milliseconds is five seconds.
     */
    public Integer getLeakDetectionThreshold() {
        return leakDetectionThreshold;
    }

    /**
     * Returns the password string exactly as held in the field; nothing is masked or decoded on
     * read.
     */
    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setJarsUrl(final String jarsUrl) {
        this.jarsUrl = jarsUrl;
    }

    /**
     * A property such as zensadex.jdbc.pool.enable=false arrives here and replaces the TRUE
     * default.
     */
    public void setEnable(final Boolean enable) {
        this.enable = enable;
    }

    public void setFilterSystemDatabase(final Boolean filterSystemDatabase) {
        this.filterSystemDatabase = filterSystemDatabase;
    }

    /**
     * Example: zensadex.jdbc.pool.maximum-pool-size=10 reaches this setter through Spring Boot
     * relaxed binding and replaces the default of 2.
     */
    public void setMaximumPoolSize(final Integer maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
    }

    public void setMinimumIdle(final Integer minimumIdle) {
        this.minimumIdle = minimumIdle;
    }

    public void setConnectionTimeout(final Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setIdleTimeout(final Integer idleTimeout) {
        this.idleTimeout = idleTimeout;
    }

    public void setMaxLifetime(final Integer maxLifetime) {
        this.maxLifetime = maxLifetime;
    }

    public void setLeakDetectionThreshold(final Integer leakDetectionThreshold) {
        this.leakDetectionThreshold = leakDetectionThreshold;
    }

    public void setKeyStorePassword(final String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public void setOssUrl(final String ossUrl) {
        this.ossUrl = ossUrl;
    }
}
