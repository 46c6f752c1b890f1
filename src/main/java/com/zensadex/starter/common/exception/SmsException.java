/*
 * BaseException for SMS errors; it takes only a message and no cause.
 */
package com.zensadex.starter.common.exception;

/**
 * 短信异常
 */
public class SmsException extends BaseException {

    public SmsException(String message) {
        super(message);
    }
}
