/*
 * Keeps three independent per-thread values: a datasource id, a schema name and a version string.
 * Each has its own set, get and clear method, and TransmittableThreadLocal carries them into
 * TTL-wrapped pool tasks. A thread that sets all three must clear all three, or a pooled thread
 * passes stale values to its next task.
 */
package com.zensadex.jdbc.plugin.common.handler;

import com.alibaba.ttl.TransmittableThreadLocal;

public final class DataSourceContextHolder {
    /**
     * CONTEXT holds the datasource id.
     */
    private static final ThreadLocal<Long> CONTEXT = new TransmittableThreadLocal<>();
    private static final ThreadLocal<String> SCHEMA_CONTEXT = new TransmittableThreadLocal<>();
    private static final ThreadLocal<String> VERSION_CONTEXT = new TransmittableThreadLocal<>();

    //  数据源的 id
    public static void setDataSourceId(Long dataSourceId) {
        CONTEXT.set(dataSourceId);
    }

    public static Long getDataSourceId() {
        return CONTEXT.get();
    }

    /**
     * Removes only the datasource id; schema and version stay until clearSchema and clearVersion
     * are called.
     */
    public static void clear() {
        CONTEXT.remove();
    }

    //  Schema
    public static void setSchema(String schema) {
        SCHEMA_CONTEXT.set(schema);
    }

    public static String getSchema() {
        return SCHEMA_CONTEXT.get();
    }

    public static void clearSchema() {
        SCHEMA_CONTEXT.remove();
    }

    public static void setVersion(String version) {
        VERSION_CONTEXT.set(version);
    }

    public static String getVersion() {
        return VERSION_CONTEXT.get();
    }

    public static void clearVersion() {
        VERSION_CONTEXT.remove();
    }

    private DataSourceContextHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DataSourceContextHolder)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        return result;
    }

    @Override
    public String toString() {
        return "DataSourceContextHolder()";
    }
}
