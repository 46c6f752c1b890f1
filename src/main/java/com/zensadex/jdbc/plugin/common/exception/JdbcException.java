/*
 * Checked exception for database access failures. A cause-only construction takes its message from
 * the cause.
 */
package com.zensadex.jdbc.plugin.common.exception;

/**
 * 数据库访问异常
 */
public class JdbcException extends Exception {

    public JdbcException(String message) {
        super(message);
    }

    public JdbcException(Throwable cause) {
        super(cause);
    }

    public JdbcException(String message, Throwable cause) {
        super(message, cause);
    }
}
