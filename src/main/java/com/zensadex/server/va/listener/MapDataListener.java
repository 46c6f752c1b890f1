/*
 * EasyExcel read listener. It turns each data row, delivered as a column-index-to-value map, into
 * a field-name-to-value map and keeps every row in memory until the caller fetches them with
 * getDataList after reading.
 */
package com.zensadex.server.va.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 导入数据读取监听器
 * <p>
 * 按给定的字段集读取 Excel/Csv 的数据行(表头行之后), 第 i 列的值对应第 i 个字段;
 * 每行只含文件中实际有的列(字段集之外的列以列序号为键), 调用方据此比对列数。
 * </p>
 */
public class MapDataListener extends AnalysisEventListener<Map<Integer, String>> {

    /**
     * 字段集
     */
    private final List<String> tableHeaders;

    /**
     * 读取到的数据
     */
    private final List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Holds the given header list by reference, without copying it.
     */
    public MapDataListener(List<String> tableHeaders) {
        this.tableHeaders = tableHeaders;
    }

    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        Map<String, Object> row = new LinkedHashMap<>();
        // Indexes past the end of the header list keep their number as a string key. With headers
        // [a, b], the row {0:x, 1:y, 2:z} becomes {a:x, b:y, "2":z}. LinkedHashMap keeps the order
        // in which the incoming map yields its entries.
        data.forEach((index, value) -> row.put(index < tableHeaders.size() ? tableHeaders.get(index) : String.valueOf(index), value));
        dataList.add(row);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 全部数据保存在 dataList 中, 由调用方取用
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes also changes this
     * listener's state.
     */
    public List<Map<String, Object>> getDataList() {
        return dataList;
    }
}
