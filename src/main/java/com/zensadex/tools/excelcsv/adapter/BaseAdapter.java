/*
 * Gives every file adapter a shared default read limit of 1000 rows.
 */
package com.zensadex.tools.excelcsv.adapter;

/**
 * 基础获取类
 */
public abstract class BaseAdapter implements FileAdapter {
    public Integer getReaderLimitCount() {
        return 1000;
    }
}
