package com.zensadex.tools.excelcsv.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * 样例数据读取监听器
 * <p>
 * 该监听器用于读取 Excel 或 CSV 文件的前几行数据作为样例数据。
 * 可以指定读取的最大行数，当达到指定行数时停止读取。
 * 同时需要表头数据字段名称，否则抛出异常。
 * </p>
 */
public class SampleDataListener extends AnalysisEventListener<Map<Integer, String>> {
    /**
     * 存储解析后的样例数据结果
     */
    private final List<Map<String, Object>> result;

    /**
     * 表头列表
     */
    private List<String> headList;

    /**
     * 读取的最大行数
     */
    private final int limit;

    /**
     * 当前已读取的行数
     */
    private int count = 0;

    /**
     * 样例数据监听器构造方法
     *
     * @param result 解析后的数据集合
     * @param limit  读取的最大行数
     */
    public SampleDataListener(List<Map<String, Object>> result, int limit) {
        this.result = result;
        this.limit = limit;
    }

    /**
     * 解析表头行
     *
     * @param headMap 表头映射关系，key为列索引，value为列名
     * @param context 分析上下文
     */
    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
        // Column names are kept in map iteration order, and column index maps to list position; a
        // header with gaps in its indices would shift the names.
        headList = new ArrayList<>(headMap.values());
    }

    /**
     * 处理每一行数据
     * 解析数据行，根据列索引获取对应的列名，如果缺失表头列则抛出异常，
     * 将解析后的数据添加到结果集中，当读取行数达到限制时停止处理
     *
     * @param data    当前行的数据
     * @param context 解析上下文
     */
    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        // Rows only arrive here after invokeHeadMap, so an empty header list means the file has no
        // usable header row.
        if (CollectionUtils.isEmpty(headList)) {
            throw new RuntimeException("文件缺少表头，请检查文件格式");
        }
        // 如果达到读取行数限制则抛出异常停止处理
        if (count >= limit) {
            // The exception is a fallback stop; hasNext normally ends the read first once count
            // reaches limit.
            throw new RuntimeException("达到行数限制");
        }

        // 将每列数据按列名存入映射
        Map<String, Object> rowData = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> entry : data.entrySet()) {
            String key = headList.size() > entry.getKey() ? headList.get(entry.getKey()) : "column_" + entry.getKey();
            // Values are kept as raw strings, and blank rows are not skipped, unlike in
            // ExcelCsvDataListener.
            rowData.put(key, entry.getValue());
        }
        result.add(rowData);
        count++;
    }

    /**
     * 所有数据分析完成后的处理方法
     * 当解析完成后，不进行额外处理，直接结束解析
     *
     * @param context 解析上下文
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 不需要额外处理
    }

    /**
     * 判断是否有更多数据需要处理
     *
     * @param context 解析上下文
     * @return 如果已读取行数小于限制行数则返回true，否则返回false
     */
    @Override
    public boolean hasNext(AnalysisContext context) {
        // If limit is 0 or less, reading stops right after the first row event.
        if (count >= limit) {
            return false;
        }
        return true;
    }

    /**
     * 获取表头列表
     *
     * @return 表头列表
     */
    public List<String> getHeadList() {
        return headList;
    }
}
