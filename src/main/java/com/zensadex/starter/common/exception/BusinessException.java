/*
 * Unchecked BaseException for broken business rules, built from a message alone.
 */
package com.zensadex.starter.common.exception;

/**
 * 业务异常
 */
public class BusinessException extends BaseException {

    public BusinessException(String message) {
        super(message);
    }
}
