/*
 * Unchecked exception for pool failures, so callers are not forced to catch it.
 */
package com.zensadex.jdbc.plugin.pool.exception;

/**
 * 连接池异常：取连接、加载驱动、校验配置失败时抛出
 */
public class PoolException extends RuntimeException {

    public PoolException(String message) {
        super(message);
    }

    public PoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
