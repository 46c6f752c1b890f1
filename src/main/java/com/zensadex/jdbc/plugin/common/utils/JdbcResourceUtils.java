/*
 * Closes a JDBC connection quietly. A null connection is ignored, and any exception from close is
 * logged as a warning and swallowed.
 */
package com.zensadex.jdbc.plugin.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.sql.Connection;

/**
 * JDBC 资源关闭工具
 */
public class JdbcResourceUtils {

    private static final Logger log = LoggerFactory.getLogger(JdbcResourceUtils.class);

    /**
     * 关闭连接，连接为空时忽略，关闭失败只记录日志
     */
    public static void closeConnection(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (Exception e) {
            // Catching Exception rather than only SQLException keeps cleanup code from masking an
            // earlier error.
            log.warn("Failed to close connection", e);
        }
    }
}
