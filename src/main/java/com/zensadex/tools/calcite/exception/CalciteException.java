/*
 * Unchecked error for the Calcite module. The cause constructor keeps the wrapped failure's stack
 * trace.
 */
package com.zensadex.tools.calcite.exception;

/**
 * Calcite 模块统一异常（非受检，可从 lambda 中抛出）
 */
public class CalciteException extends RuntimeException {

    public CalciteException(String message) {
        super(message);
    }

    public CalciteException(String message, Throwable cause) {
        super(message, cause);
    }
}
