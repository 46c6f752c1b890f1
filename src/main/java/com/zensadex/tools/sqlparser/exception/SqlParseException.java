/*
 * Unchecked. JSqlParserImpl rethrows it unchanged or wraps parser errors in it together with their
 * cause.
 */
package com.zensadex.tools.sqlparser.exception;

/**
 * DSL 解析异常，消息可直接返回给用户
 */
public class SqlParseException extends RuntimeException {

    public SqlParseException(String message) {
        super(message);
    }

    public SqlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
