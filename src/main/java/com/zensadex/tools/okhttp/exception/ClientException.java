/*
 * Checked, unlike FileException and SqlParseException, so every caller of asString must catch or
 * declare it.
 */
package com.zensadex.tools.okhttp.exception;

/**
 * HTTP 客户端调用异常（网络错误或非 2xx 响应）
 */
public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
