/*
 * Unchecked base for the application's own errors; it takes only a message.
 */
package com.zensadex.starter.common.exception;

/**
 * 自定义异常基类
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
