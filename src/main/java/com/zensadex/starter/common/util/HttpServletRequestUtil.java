/*
 * Flattens a request's parameters into one String map; for example, a=1&a=2&b=3 gives {a=1,2,
 * b=3}, so a value that itself contains a comma can't be told apart.
 */
package com.zensadex.starter.common.util;

import cn.hutool.extra.servlet.JakartaServletUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

/**
 * 请求工具
 */
public final class HttpServletRequestUtil {

    /**
     * 请求参数，多值以逗号连接；无参数时为空 Map
     */
    public static Map<String, String> getParameters(HttpServletRequest request) {
        return JakartaServletUtil.getParamMap(request);
    }

    private HttpServletRequestUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
