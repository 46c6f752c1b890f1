/*
 * Gets the client IP of the request that Spring's RequestContextHolder binds to the current
 * thread.
 */
package com.zensadex.starter.common.util;

import cn.hutool.extra.servlet.JakartaServletUtil;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求
 */
public final class RequestHolder {

    /**
     * 当前请求的客户端 IP（依次看 X-Forwarded-For 等代理头）；不在请求中时为 null
     */
    public static String getHttpServletRequestIpAddress() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // On a thread that is not serving a servlet request, such as a scheduled task, the
        // attributes are null or of another type, and the method returns null.
        if (!(attributes instanceof ServletRequestAttributes servletAttributes)) {
            return null;
        }
        return JakartaServletUtil.getClientIP(servletAttributes.getRequest());
    }

    private RequestHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
