package com.zensadex.starter.common.exception;

/**
 * 令牌非法或过期异常
 * <p>
 * Not a BaseException: the global handler tests BaseException before this type, so a subclass
 * would never reach its 401 branch.
 */
public class TokenException extends RuntimeException {

    /**
     * Message only, so no cause is chained.
     */
    public TokenException(String message) {
        super(message);
    }
}
