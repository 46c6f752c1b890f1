/*
 * Holds the service names of the platform's applications as string constants for use as Feign
 * client names; the class cannot be instantiated.
 */
package com.zensadex.starter.feign.constant;

/**
 * <p>
 * feign 常量配置
 * </p>
 *
 */
public final class FeignConstant {
    /**
     * 网关
     */
    public static final String APP_GATEWAY = "zensadex-server-gateway";

    /**
     * 系统
     */
    public static final String APP_SYSTEM = "zensadex-server-system";

    /**
     * uaa 认证
     */
    public static final String APP_UAA = "zensadex-server-uaa";

    /**
     * 系统日志
     */
    public static final String APP_LOG_PRODUCER = "zensadex-server-log-producer";

    /**
     * 数据源
     */
    public static final String APP_DATASOURCE = "zensadex-server-datasource";

    /**
     * 构造器私有
     */
    private FeignConstant() {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
