/*
 * Keeps one per-thread column-types string with static set, get and clear; the throwing
 * constructor keeps the class static-only.
 */
package com.zensadex.jdbc.plugin.common.handler;

import com.alibaba.ttl.TransmittableThreadLocal;

public final class DuckDbTableColumnTypesContextHolder {
    private static final ThreadLocal<String> COLUMN_CONTEXT = new TransmittableThreadLocal<>();

    public static void setColumnTypes(String columnTypes) {
        COLUMN_CONTEXT.set(columnTypes);
    }

    public static String getColumnTypes() {
        return COLUMN_CONTEXT.get();
    }

    /**
     * Without this call a pooled thread keeps the string for its next task.
     */
    public static void clear() {
        COLUMN_CONTEXT.remove();
    }

    private DuckDbTableColumnTypesContextHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
