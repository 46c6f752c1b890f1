/*
 * Holds one map of column metadata per thread, so later code on the same thread can read what an
 * earlier step stored without passing it along. Callers set the map, read it while the work runs,
 * and call clear when done, because a pooled thread otherwise keeps the previous task's map.
 */
package com.zensadex.tools.calcite.handel;

import com.zensadex.tools.calcite.model.ColumnMetaData;

import java.util.Map;

public final class ColumnInfoContextHolder {


    // 使用 ThreadLocal 存储 Map，确保线程安全
    private static final ThreadLocal<Map<String, ColumnMetaData>> COLUMN_CONTEXT = new ThreadLocal<>();

    /**
     * 设置当前上下文数据
     *
     * @param columnMeta 要设置的 Map（可为 null）
     */
    public static void setColumnMeta(Map<String, ColumnMetaData> columnMeta) {
        // Replaces any map already stored for the current thread; other threads are not affected.
        COLUMN_CONTEXT.set(columnMeta);
    }

    /**
     * 获取当前上下文数据
     *
     * @return 当前线程的 Map 数据，可能为 null
     */
    public static Map<String, ColumnMetaData> getColumnMeta() {
        // Returns null if nothing was set on this thread or if clear was called since.
        return COLUMN_CONTEXT.get();
    }

    /**
     * 清理上下文数据，防止内存泄漏
     */
    public static void clear() {
        COLUMN_CONTEXT.remove();
    }

    /**
     * 工具类不应被实例化
     */
    private ColumnInfoContextHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
