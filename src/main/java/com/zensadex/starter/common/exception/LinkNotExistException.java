/*
 * BaseException for a share link that cannot be found; it holds a message only.
 */
package com.zensadex.starter.common.exception;

/**
 * 分享链接不存在异常
 */
public class LinkNotExistException extends BaseException {

    public LinkNotExistException(String message) {
        super(message);
    }
}
