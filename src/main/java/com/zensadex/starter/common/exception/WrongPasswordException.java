/*
 * BaseException raised when a share password does not match; it holds a message only.
 */
package com.zensadex.starter.common.exception;

/**
 * 分享密码错误异常
 */
public class WrongPasswordException extends BaseException {

    public WrongPasswordException(String message) {
        super(message);
    }
}
