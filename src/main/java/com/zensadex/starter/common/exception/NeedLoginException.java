/*
 * BaseException for shares that require a login; it holds a message only.
 */
package com.zensadex.starter.common.exception;

/**
 * 分享需要登录异常
 */
public class NeedLoginException extends BaseException {

    public NeedLoginException(String message) {
        super(message);
    }
}
