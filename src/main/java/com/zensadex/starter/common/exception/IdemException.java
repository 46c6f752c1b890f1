/*
 * Thrown for a repeated request; a BaseException carrying only a message.
 */
package com.zensadex.starter.common.exception;

/**
 * 重复请求（幂等）异常
 */
public class IdemException extends BaseException {

    public IdemException(String message) {
        super(message);
    }
}
