/*
 * Checks a sheet's layout using the rows delivered to invoke. The first delivered row is treated
 * as the header and rejected for blank, duplicate, over-long or special-character names. Up to 49
 * further rows are checked for data placed past the last named header column. headerColumnCount,
 * set while the header is checked, is the state the data-row checks rely on. Any breach throws
 * FileException and ends the read, and doAfterAllAnalysed resets the counters so that the next
 * sheet starts again with a header.
 */
package com.zensadex.tools.excelcsv.listener;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.zensadex.tools.excelcsv.exception.FileException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FormatValidationListener extends AnalysisEventListener<Map<Integer, String>> {
    /**
     * A single character from this set anywhere in a header name rejects it; the set includes a
     * plain space.
     */
    private static final Pattern PATTERN_SPECIAL_CHARACTERS = Pattern.compile(
            "[`：“《》#@！%…￥~!$ ^&*=+|\\[\\]{};:\",<>/?]"
    );
    private static final int MAX_HEADER_LENGTH = 40;

    private int headerColumnCount = 0;
    private Set<Integer> emptyColumns = new HashSet<>();
    private int processedRowCount = 0;
    private static final int MAX_ROWS_TO_VALIDATE = 50; // 最多检查前50行

    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        // processedRowCount includes the header, so the header plus 49 data rows are checked and
        // later rows are ignored.
        if (processedRowCount >= MAX_ROWS_TO_VALIDATE) {
            // 超过50行不再检查
            return;
        }
        int currentRowIndex = context.readRowHolder().getRowIndex();
        // The header must arrive as row index 0; if the first row delivered has a higher index,
        // the file is reported as lacking its header row.
        if (processedRowCount == 0 && currentRowIndex != 0) {
            throw new FileException("文件格式错误：第一行表头不能为空");
        }
        if (processedRowCount == 0) {
            validateHeader(data);
        } else {
            validateDataRow(data);
        }

        processedRowCount++;
    }

    private void validateHeader(Map<Integer, String> headerRow) {
        if (headerRow == null || headerRow.isEmpty()) {
            throw new FileException("文件格式错误：第一行表头不能为空");
        }

        // Example: keys 0 to 3 give maxColumnIndex 3, so indices 0 to 2 must be non-blank and
        // index 3 is left to the later checks. A missing index below the max also fails here.
        int maxColumnIndex = Collections.max(headerRow.keySet());
        // 检查表头字段是否为空或者是重复值
        for (int i = 0; i < maxColumnIndex; i++) {
            String cellValue = headerRow.get(i);
            if (cellValue == null || cellValue.trim().isEmpty()) {
                throw new FileException("文件格式错误：表头不能为空值");
            }
        }
        Set<String> headers = new HashSet<>(headerRow.values());
        // Equal names, including repeated null or empty cells, shrink the set below the map size.
        if (headers.size() != headerRow.size()) {
            throw new FileException("表头存在合并单元格或名称重复");
        }
        headerColumnCount = 0;
        emptyColumns.clear();

        // 校验特殊字符，记录表头列数和空表头列
        for (int i = 0; i <= maxColumnIndex; i++) {
            String cellValue = headerRow.get(i);
            validateSpecialCharacters(cellValue);
            if (cellValue == null || cellValue.trim().isEmpty()) {
                emptyColumns.add(i);
            } else {
                // headerColumnCount ends one past the last non-blank header, so a blank final
                // header does not widen the range allowed for data.
                headerColumnCount = Math.max(headerColumnCount, i + 1);
            }
        }
    }

    private void validateSpecialCharacters(String header) {
        if (header == null) {
            return;
        }
        if (PATTERN_SPECIAL_CHARACTERS.matcher(header).find()) {
            throw new FileException("表头列不能包含特殊字符");
        }
        if (header.length() > MAX_HEADER_LENGTH) {
            throw new FileException("表头长度不能超过" + MAX_HEADER_LENGTH + "个字符");
        }
    }


    private void validateDataRow(Map<Integer, String> dataRow) {
        if (dataRow == null || dataRow.isEmpty()) {
            // 跳过空行
            return;
        }

        // 检查最小列索引之前的列是否有数据
        Integer minColumnIndex = Collections.min(dataRow.keySet());
        if (minColumnIndex > 0) {
            boolean hasDataInEmptyHeaderColumns = false;
            for (int i = 0; i < minColumnIndex; i++) {
                if (dataRow.containsKey(i) && dataRow.get(i) != null && !dataRow.get(i).trim().isEmpty()) {
                    hasDataInEmptyHeaderColumns = true;
                    break;
                }
            }
            if (hasDataInEmptyHeaderColumns) {
                throw new FileException("文件格式错误：存在表头为空但有数据的列");
            }
        }

        // 检查超出表头列数的数据
        Integer maxColumnIndex = Collections.max(dataRow.keySet());
        // Example: headers A, B and C give headerColumnCount 3. A row whose highest key is 2
        // passes, a row with text at index 3 throws, and blank text at index 3 is allowed.
        if (maxColumnIndex < headerColumnCount) {
            // 当前行数据在表头范围内，无需检查
            return;
        }
        // 检查是否存在表头为空但有数据的异常情况
        boolean hasDataInExcessColumns = false;
        // Data under a blank header column is only checked at or past headerColumnCount, including
        // columns listed in emptyColumns.
        for (int i = headerColumnCount; i <= maxColumnIndex; i++) {
            if (dataRow.containsKey(i) && dataRow.get(i) != null && !dataRow.get(i).trim().isEmpty()) {
                hasDataInExcessColumns = true;
                break;
            }
        }

        if (hasDataInExcessColumns) {
            throw new FileException("文件格式错误：存在表头为空但有数据的列");
        }

    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 完成所有表格分析，重置状态
        processedRowCount = 0;
        // The reset lets one instance validate another sheet, whose first row is again treated as
        // a header.
        headerColumnCount = 0;
        emptyColumns.clear();
    }
}
