package com.zensadex.starter.common.context;

import com.alibaba.ttl.TransmittableThreadLocal;

/**
 * 当前请求用户上下文（由 GlobalContextHolderFilter 按 va-Auth 令牌设置）
 */
public final class GlobalUserContextHolder {

    /**
     * Transmittable, so tasks handed to pools from the request thread see the same user.
     */
    private static final ThreadLocal<String> USER_ID = new TransmittableThreadLocal<>();

    /**
     * The ID is a String here, while LoginUser keeps a Long.
     */
    public static void setUserId(String userId) {
        USER_ID.set(userId);
    }

    public static String getUserId() {
        // Returns null when no ID was set on this thread or passed down from a submitting thread.
        return USER_ID.get();
    }

    /**
     * Without this, a pooled thread carries the user into its next request.
     */
    public static void clear() {
        USER_ID.remove();
    }

    private GlobalUserContextHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
