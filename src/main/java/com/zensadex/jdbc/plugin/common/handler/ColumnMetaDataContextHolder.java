/*
 * Keeps a per-thread map of column metadata keyed by string, through static set, get and clear
 * calls; the throwing constructor means the class is used only statically.
 */
package com.zensadex.jdbc.plugin.common.handler;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMetaInfo;

import java.util.Map;

public final class ColumnMetaDataContextHolder {
    /**
     * TransmittableThreadLocal passes the value on to tasks run through TTL-wrapped executors. A
     * pooled thread keeps the map until clear is called.
     */
    private static final ThreadLocal<Map<String, ColumnMetaInfo>> COLUMN_CONTEXT = new TransmittableThreadLocal<>();

    public static void setColumnMeta(Map<String, ColumnMetaInfo> columnMeta) {
        COLUMN_CONTEXT.set(columnMeta);
    }

    public static Map<String, ColumnMetaInfo> getColumnMeta() {
        return COLUMN_CONTEXT.get();
    }

    /**
     * remove drops the entry entirely, unlike set(null).
     */
    public static void clear() {
        COLUMN_CONTEXT.remove();
    }

    private ColumnMetaDataContextHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
