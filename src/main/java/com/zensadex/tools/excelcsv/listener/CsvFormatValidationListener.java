/*
 * Validates the layout of a CSV file as EasyExcel feeds it row by row, each row a map from column
 * index to cell text. The first non-empty row is taken as the header and fixes the allowed width.
 * Each later row, up to 50 non-empty rows in all, must have no non-blank value beyond that width.
 * A violation stops the read by throwing FileException, and the header width is reset once
 * analysis ends.
 */
package com.zensadex.tools.excelcsv.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.zensadex.tools.excelcsv.exception.FileException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * CSV文件解析监听器，用于文件格式验证
 * 验证逻辑：表头列不能有空，数据行的列有值但表头列为空则格式错误，不能有额外的列
 * <p>
 * 优化：只校验前50行，避免大文件全量校验
 *
 */
public class CsvFormatValidationListener extends AnalysisEventListener<Map<Integer, String>> {

    /**
     * 表头列数
     */
    private int headerColumnCount = 0;

    /**
     * 表头中的空列索引
     */
    private Set<Integer> emptyColumns = new HashSet<>();

    /**
     * 实际处理的行数
     */
    private int actualProcessedRowCount = 0;

    /**
     * 最大校验行数，只校验前50行
     */
    private static final int MAX_ROWS_TO_VALIDATE = 50;

    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        // 如果已经处理了最多行数，直接跳过
        if (actualProcessedRowCount >= MAX_ROWS_TO_VALIDATE) {
            // Later rows are still delivered by the reader but are ignored, which bounds the cost
            // on large files.
            return;
        }

        // Empty rows are neither validated nor counted, so they cannot become the header or use up
        // the 50-row allowance.
        if (data == null || data.isEmpty()) {
            return;
        }

        if (actualProcessedRowCount == 0) {
            // 第一行为表头，记录表头信息
            validateHeader(data);
        } else {
            // 验证数据行：不能有表头为空但有数据的列
            validateDataRow(data);
        }

        // 记录已处理的行数
        actualProcessedRowCount++;
    }

    /**
     * The first loop sets headerColumnCount to one past the last non-blank index up to the highest
     * key, and records blank indexes. The second loop rejects any blank or absent index below that
     * highest key. For example, {0:"id",1:"",2:"x"} throws, while {0:"id",1:"name",2:""} passes
     * with width 2, because the highest index itself is not checked.
     */
    private void validateHeader(Map<Integer, String> headerRow) {
        if (headerRow == null || headerRow.isEmpty()) {
            throw new FileException("文件格式错误：第一行必须为表头");
        }

        // 重置表头信息
        this.headerColumnCount = 0;
        this.emptyColumns.clear();

        // 找出表头中的最大列索引
        int maxColumnIndex = Collections.max(headerRow.keySet());

        // 遍历所有列，检查是否有空列
        int columnindex = 0;
        while (columnindex <= maxColumnIndex) {
            String cellValue = headerRow.get(columnindex);
            if (cellValue == null || cellValue.trim().isEmpty()) {
                // 记录空列
                this.emptyColumns.add(columnindex);
            } else {
                // 更新有效表头列数
                this.headerColumnCount = Math.max(this.headerColumnCount, columnindex + 1);
            }
            columnindex++;
        }

        // 校验表头列是否连续，不能有空列
        for (int i = 0; i < maxColumnIndex; i++) {
            String cellValue = headerRow.get(i);
            if (cellValue == null || cellValue.trim().isEmpty()) {
                throw new FileException("文件格式错误：表头列必须连续，不能有空列");
            }
        }
    }

    /**
     * Rejects a row with any non-blank value at or past headerColumnCount. With width 2, the row
     * {0:"1",1:"a",2:"x"} throws because index 2 holds text, while {0:"1",2:" "} passes because
     * that value is blank once trimmed.
     */
    private void validateDataRow(Map<Integer, String> dataRow) {
        if (dataRow == null || dataRow.isEmpty()) {
            return;
        }

        // 检查数据行是否存在表头为空但有数据的列
        Integer minColumnIndex = Collections.min(dataRow.keySet());
        if (minColumnIndex > 0) {
            // 检查表头为空的列是否有数据
            boolean hasDataInEmptyHeaderColumns = false;
            int columnindex = 0;
            while (columnindex < minColumnIndex) {
                if (dataRow.containsKey(columnindex) && dataRow.get(columnindex) != null && !dataRow.get(columnindex).trim().isEmpty()) {
                    hasDataInEmptyHeaderColumns = true;
                    break;
                }
                columnindex++;
            }
            if (hasDataInEmptyHeaderColumns) {
                throw new FileException("文件格式错误：存在表头为空但有数据的列");
            }
        }

        // 检查数据行是否存在表头列为空但有数据的情况
        // 找出数据行中的最大列索引
        Integer maxColumnIndex = Collections.max(dataRow.keySet());

        // 只有当最大列索引超过表头列数时，才检查是否存在数据错位
        if (maxColumnIndex >= this.headerColumnCount) {
            boolean hasDataInExcessColumns = false;
            // 检查超过表头列数的列是否有数据
            int columnindex = this.headerColumnCount;
            while (columnindex <= maxColumnIndex) {
                if (dataRow.containsKey(columnindex) && dataRow.get(columnindex) != null && !dataRow.get(columnindex).trim().isEmpty()) {
                    hasDataInExcessColumns = true;
                    break;
                }
                columnindex++;
            }
            if (hasDataInExcessColumns) {
                // 不能有额外的列
                throw new FileException("文件格式错误：存在表头为空但有数据的列");
            }
        }
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 解析完成后的处理
        // 重置状态，避免影响后续操作
        this.headerColumnCount = 0;
        this.emptyColumns.clear();
    }
}
