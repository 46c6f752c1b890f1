/*
 * BaseException for an uploaded file that fails checks; it holds a message only.
 */
package com.zensadex.starter.common.exception;

/**
 * 非法文件异常
 */
public class IllegalFileException extends BaseException {

    public IllegalFileException(String message) {
        super(message);
    }
}
