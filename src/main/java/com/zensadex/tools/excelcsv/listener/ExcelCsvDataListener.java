/*
 * Reads spreadsheet rows as column-index maps, turns each non-blank row into a header-keyed map
 * with typed values, and keeps only the rows that pass every filter. Kept rows go into the
 * caller's result list, optionally sorted and cut to one page. The constructor converts filter
 * values with the same per-column types used for cells, so filters and cells are compared as like
 * types. invokeHeadMap must run before invoke, since headList maps indices to names. invoke counts
 * matches and buffers them in allRecord, paging as it goes; when order-by rules exist,
 * doAfterAllAnalysed sorts allRecord into result and then slices the page.
 */
package com.zensadex.tools.excelcsv.listener;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.zensadex.tools.excelcsv.enums.DataTypeEnum;
import com.zensadex.tools.excelcsv.enums.FilterTypeEnum;
import com.zensadex.tools.excelcsv.exception.FileException;
import com.zensadex.tools.excelcsv.request.ExcelCsvFilter;
import com.zensadex.tools.excelcsv.request.ExcelCsvQueryOrderBy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ExcelCsv 数据读取监听器
 * <p>
 * 该监听器用于读取 Excel 或 CSV 文件中的数据，支持过滤、排序和分页功能。
 * 可以逐行处理数据，应用过滤条件，并根据排序条件对结果进行排序，还支持分页处理。
 * </p>
 */
public class ExcelCsvDataListener extends AnalysisEventListener<Map<Integer, String>> {

    private static final Logger log = LoggerFactory.getLogger(ExcelCsvDataListener.class);
    /**
     * 存储解析后的数据结果
     */
    private final List<Map<String, Object>> result;

    /**
     * 存储所有满足过滤条件的记录
     */
    private final List<Map<String, Object>> allRecord = new ArrayList<>();
    /**
     * 存储字段类型信息
     */
    private final Map<String, Integer> fieldTypes;

    /**
     * 表头列表
     */
    private List<String> headList;

    /**
     * 过滤条件列表
     */
    private final List<ExcelCsvFilter> filters;

    /**
     * 排序条件列表
     */
    private final List<ExcelCsvQueryOrderBy> orderBys;

    /**
     * 每页大小
     */
    private final int pageSize;

    /**
     * 当前页码
     */
    private final int pageNum;

    /**
     * 当前处理的行号
     */
    private int currentRowNum = 0;


    /**
     * 返回满足条件的数据总条数
     *
     * @return 数据总条数
     */
    public Integer getTotalCount() {
        // Counts the matching non-blank rows seen by invoke, not the page size. When result is
        // empty, for example for a page past the last match, 0 is reported even though rows
        // matched.
        if (result == null || result.isEmpty()) {
            return 0;
        }
        return currentRowNum;
    }

    public List<String> getHeaders() {
        return headList;
    }

    /**
     * 数据解析监听器构造方法
     *
     * @param result   解析后的数据集合
     * @param filters  过滤条件列表
     * @param orderBys 排序条件列表
     */
    public ExcelCsvDataListener(List<Map<String, Object>> result, List<ExcelCsvFilter> filters, List<ExcelCsvQueryOrderBy> orderBys) {
        // No column types and page values of 0, so cell and filter values stay strings and paging
        // is skipped in both invoke and doAfterAllAnalysed.
        this(result, filters, orderBys, new HashMap<>(), 0, 0);
    }


    /**
     * 数据解析监听器构造方法
     *
     * @param result     解析后的数据集合
     * @param filters    过滤条件列表
     * @param orderBys   排序条件列表
     * @param fieldTypes 字段类型信息
     * @param pageSize   每页大小
     * @param pageNum    页码
     */
    public ExcelCsvDataListener(List<Map<String, Object>> result, List<ExcelCsvFilter> filters,
                                List<ExcelCsvQueryOrderBy> orderBys, Map<String, Integer> fieldTypes,
                                int pageSize, int pageNum) {
        allRecord.clear();
        this.result = result;
        this.filters = filters != null ? filters : new ArrayList<>();
        this.orderBys = orderBys != null ? orderBys : new ArrayList<>();
        this.fieldTypes = fieldTypes;
        // filters and fieldTypes must be assigned before this runs, since it reads both; the
        // filter objects passed in are changed in place.
        tryConvertFilterValues();
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }


    /**
     * 解析表头行
     *
     * @param headMap 表头映射关系，key为列索引，value为列名
     * @param context 分析上下文
     */
    @Override
    public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
        // headList is indexed by position, so the order of the header values is taken as column
        // index order; an index at or past its size gets a column_N key in invoke.
        headList = new ArrayList<>(headMap.values());
    }


    /**
     * 处理每一行数据
     * 解析数据行，根据列索引获取对应的列名，并应用过滤条件，
     * 如果数据匹配过滤条件，则将其添加到结果集中，并根据分页参数进行数据筛选
     *
     * @param data    当前行的数据
     * @param context 解析上下文
     */
    @Override
    public void invoke(Map<Integer, String> data, AnalysisContext context) {
        Map<String, Object> rowData = new LinkedHashMap<>();
        boolean notEmptyLine = false;
        // 将每列数据按列名存入映射
        for (Map.Entry<Integer, String> entry : data.entrySet()) {
            // Example: with headers [id, name], index 1 maps to name and index 3 to column_3. A
            // null headList throws here, so a header must have been read first.
            String key = headList.size() > entry.getKey() ? headList.get(entry.getKey()) : "column_" + entry.getKey();
            // A row counts as non-blank when any cell has visible text; all-blank rows are dropped
            // before filtering and are not counted.
            if (entry.getValue() != null && StringUtils.isNotBlank(entry.getValue())) {
                notEmptyLine = true;
            }
            // Converted with the column's declared type, so NUMBER cells become BigDecimal and
            // TIME cells become date strings; columns without a type stay strings.
            Object convertedData = convertValue(entry.getValue(), fieldTypes.get(key));
            rowData.put(key, convertedData);
        }
        if (!notEmptyLine) {
            return;
        }

        // 应用过滤条件
        if (!matchesFilters(rowData)) {
            return;
        }
        // currentRowNum numbers matching rows from 1, so it serves both as the total-match count
        // and as the position used for paging.
        currentRowNum++;
        // 收集
        allRecord.add(rowData);
        // 应用分页逻辑：如果设置了分页参数且当前行号不在当前页范围内，则跳过
        if (pageSize > 0 && pageNum > 0) {
            // Example: pageNum 2 and pageSize 10 keep matches 11 to 20 in result, while every
            // match still goes into allRecord so that a later sort can rank them all.
            int startRow = (pageNum - 1) * pageSize + 1;
            int endRow = pageNum * pageSize;
            if (currentRowNum < startRow || currentRowNum > endRow) {
                return;
            }
        }
        // 添加到结果集
        result.add(rowData);
    }

    /**
     * 所有数据分析完成后的处理方法
     * 当解析完成后，根据排序条件对结果集进行排序
     *
     * @param context 解析上下文
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // 根据排序条件对结果进行排序：对所有满足条件的记录排序后再取当前页
        if (!orderBys.isEmpty()) {
            // Clearing drops both the page gathered in invoke and anything the caller's list held
            // before, so the page is cut from the sorted order of all matches.
            result.clear();
            result.addAll(allRecord);
            sortResult();
        }

        // 如果设置了分页参数，只保留当前页的数据
        if (pageSize > 0 && pageNum > 0 && !result.isEmpty()) {
            // Without sorting, result already holds only the page rows from invoke; after sorting
            // it holds every matching row, so the page starts at (pageNum - 1) * pageSize.
            int startIdx = orderBys.isEmpty() ? 0 : Math.min((pageNum - 1) * pageSize, result.size());
            // Example after sorting 25 matches with pageSize 10: pageNum 2 gives startIdx 10 and
            // endIdx 20, keeping rows 10 to 19; pageNum 4 clamps startIdx to 25 and leaves an
            // empty page.
            int endIdx = Math.min(startIdx + pageSize, result.size());
            // The copy runs only when the list is not already exactly the page; unsorted results
            // from invoke normally hold at most pageSize rows and are left as they are.
            if (startIdx > 0 || result.size() > pageSize) {
                List<Map<String, Object>> pagedResult = new ArrayList<>();
                for (int i = startIdx; i < endIdx; i++) {
                    pagedResult.add(result.get(i));
                }
                result.clear();
                result.addAll(pagedResult);
            }
        }
    }

    /**
     * 检查是否匹配过滤条件
     *
     * @param rowData 行数据
     * @return 是否匹配过滤条件
     */
    private boolean matchesFilters(Map<String, Object> rowData) {
        // Filters are ANDed: the first failing filter rejects the row and the later filters are
        // not checked.
        for (ExcelCsvFilter filter : filters) {
            String column = filter.getColumn();
            if (column != null) {
                // A filter naming a column absent from the header ends the whole read with
                // FileException on the first row that reaches it, even when that filter has no
                // value.
                if (!headList.contains(column)) {
                    throw new FileException("过滤字段列不存在：" + column);
                }
            }
            if (!matchesFilter(rowData, filter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查数据是否匹配单个过滤条件
     *
     * @param rowData 行数据
     * @param filter  过滤条件
     * @return 是否匹配过滤条件
     */
    private boolean matchesFilter(Map<String, Object> rowData, ExcelCsvFilter filter) {
        String column = filter.getColumn();
        Object value = filter.getValue();
        // A null or blank filter value disables the filter, so IS_NULL and IS_NOT_NULL take effect
        // only when they are given some non-blank value.
        if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
            return true;
        }

        // An unrecognised operator name rejects every row instead of being ignored.
        FilterTypeEnum filterTypeEnum = FilterTypeEnum.getOperatorByName(filter.getFilter());
        if (filterTypeEnum == null) {
            return false;
        }

        // 获取单元格数据，如果不存在则使用空值处理
        Object cellValue;
        // A key is absent when the reader gave no entry for that cell, and only IS_NULL matches
        // then. Cells holding an empty string are not null and do not match IS_NULL.
        if (!rowData.containsKey(column)) {
            // 如果列不存在，根据过滤操作类型处理
            return filterTypeEnum == FilterTypeEnum.IS_NULL;
        }

        cellValue = rowData.get(column);

        // 处理单元格值为空的情况
        if (cellValue == null) {
            // 对于IS_NULL操作符，null值视为匹配
            // 对于其他操作符，null值视为不匹配
            return filterTypeEnum == FilterTypeEnum.IS_NULL;
        }

        // 应用过滤条件
        switch (filterTypeEnum) {
            case EQUAL:
                // 等于 - 精确匹配
                return cellValue.equals(value) || cellValue instanceof BigDecimal && value instanceof BigDecimal
                        && ((BigDecimal) cellValue).compareTo((BigDecimal) value) == 0;
            case NOT_EQUAL:
                // 不等于 - 精确不匹配
                return !(cellValue.equals(value) || cellValue instanceof BigDecimal && value instanceof BigDecimal
                        && ((BigDecimal) cellValue).compareTo((BigDecimal) value) == 0);
            case GREATER_THAN:
                // 大于 - 数值或字符串比较
                return compare(cellValue, value) > 0;
            case LESS_THAN:
                // 小于 - 数值或字符串比较
                return compare(cellValue, value) < 0;
            case GREATER_THAN_OR_EQUAL:
                // 大于等于
                return compare(cellValue, value) >= 0;
            case LESS_THAN_OR_EQUAL:
                // 小于等于
                return compare(cellValue, value) <= 0;
            case FULL_LIKE:
                // 全模糊匹配 - 包含查询值
                return cellValue.toString().contains(value.toString());
            case PREFIX_LIKE:
                // 前缀匹配 - 以查询值开头
                return cellValue.toString().startsWith(value.toString());
            case SUFFIX_LIKE:
                // 后缀匹配 - 以查询值结尾
                return cellValue.toString().endsWith(value.toString());
            case BETWEEN:
                // 区间匹配 - 值在起始值和结束值之间(闭区间)
                if (value instanceof List && ((List<?>) value).size() == 2) {
                    List<Object> range = (List<Object>) value;
                    return compare(cellValue, range.get(0)) >= 0 && compare(cellValue, range.get(1)) <= 0;
                }
                return false;
            case IS_NULL:
                // 单元格不为空(在前面已经判断过了)，视为不匹配
                return false;
            case IS_NOT_NULL:
                // 非空匹配 - 单元格不为空(在前面已经判断过了)
                return true;
            // A list uses equals, so BigDecimal scale must match (1.0 is not found in [1.00]). A
            // single value also matches any cell whose text contains it, so IN "ab" matches "cab".
            case IN:
                // 包含匹配 - 值在列表中或包含查询值
                if (value instanceof List) {
                    return ((List<?>) value).contains(cellValue);
                }
                return value.equals(cellValue) || cellValue.toString().contains(value.toString());
            case NOT_IN:
                // 不包含匹配 - 值不在列表中且不包含查询值
                if (value instanceof List) {
                    return !((List<?>) value).contains(cellValue);
                }
                return !value.equals(cellValue) && !cellValue.toString().contains(value.toString());
            default:
                return false;
        }
    }

    /**
     * Rewrites each filter's value in place using the type of the filter's column, so a filter of
     * "5" on a NUMBER column becomes BigDecimal 5 and compares numerically with converted cells.
     * Where no type is known, non-string values become their toString text.
     */
    private void tryConvertFilterValues() {
        try {
            filters.forEach(filter -> {
                String column = filter.getColumn();
                Integer columnType = fieldTypes.get(column);
                if (filter.getValue() == null) {
                    return;
                }
                // Null filter values are left as they are. List values (BETWEEN, IN, NOT_IN) are converted item by item.
                Object convertedValue = filter.getValue() instanceof List<?> values
                        ? values.stream().map(v -> convertValue(String.valueOf(v), columnType)).toList()
                        : convertValue(filter.getValue().toString(), columnType);
                filter.setValue(convertedValue);
            });
        } catch (Exception e) {
            // A failure ends the forEach and leaves the later filters with their original values;
            // it is logged instead of thrown, so the read still goes ahead.
            log.error("Failed to convert filter values", e);
        }
    }

    /**
     * compareTo on mismatched types throws ClassCastException and falls back to text order. For
     * example, BigDecimal 9 against the string "10" compares "9" with "10" and ranks 9 higher,
     * because text is compared character by character.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(Object o1, Object o2) {
        if (o1 instanceof Comparable && o2 instanceof Comparable) {
            try {
                return ((Comparable) o1).compareTo(o2);
            } catch (ClassCastException e) {
                // 如果类型不兼容，作为字符串比较
                return o1.toString().compareTo(o2.toString());
            }
        } else {
            // 默认作为字符串比较
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * 根据排序条件对结果进行排序
     */
    private void sortResult() {
        // Order-by rules apply in list order, so a later rule only breaks ties left by the earlier
        // ones.
        result.sort((o1, o2) -> {
            // 依次应用排序条件
            for (ExcelCsvQueryOrderBy order : orderBys) {
                int result = compareByOrder(o1, o2, order);
                if (result != 0) {
                    return result;
                }
            }
            // 所有排序条件都相等
            return 0;
        });
    }

    /**
     * 根据排序条件比较两条记录
     *
     * @param o1    第一条记录
     * @param o2    第二条记录
     * @param order 排序条件
     * @return 排序结果
     */
    @SuppressWarnings("unchecked")
    private int compareByOrder(Map<String, Object> o1, Map<String, Object> o2, ExcelCsvQueryOrderBy order) {
        // 获取排序字段列表
        List<String> columns = order.getColumns();
        // 获取排序方式 (ASC/DESC)
        String orderBySymbol = order.getOrderBySymbol();

        // 对每个排序字段进行比较
        for (String column : columns) {
            // A row without the column gives null here and is handled the same as a null cell.
            Object v1 = o1.get(column);
            Object v2 = o2.get(column);

            // 处理null值
            if (v1 == null && v2 == null) {
                continue;
            }
            // Nulls go last under ASC and first otherwise; any symbol other than ASC (in any
            // case), including null, sorts descending.
            if (v1 == null) {
                // null值在ASC时排在后面, DESC时排在前面
                return "ASC".equalsIgnoreCase(orderBySymbol) ? 1 : -1;
            }
            if (v2 == null) {
                // null值在ASC时排在后面, DESC时排在前面
                return "ASC".equalsIgnoreCase(orderBySymbol) ? -1 : 1;
            }

            // 使用compare方法比较v1和v2
            int compareResult = this.compare(v1, v2);
            if (compareResult != 0) {
                // 如果比较结果不为0(即值不相等), 则根据排序方式返回结果
                // ASC(升序)返回正向比较结果, DESC(降序)返回反向比较结果
                return "ASC".equalsIgnoreCase(orderBySymbol) ? compareResult : -compareResult;
            }
        }
        return 0;
    }

    /**
     * Null, empty or untyped input is returned unchanged. Parse failures also return the original
     * text, so a typed column can hold a mix of converted values and strings.
     */
    private Object convertValue(String value, Integer targetType) {
        if (value == null || value.isEmpty() || targetType == null) {
            return value;
        }

        // 如果是数值类型，转换为 BigDecimal 输出
        if (DataTypeEnum.NUMBER.getCode().equals(targetType)) {
            try {
                // Plain numeric text such as "1.50" parses, while text like "1,000" or "12 kg"
                // throws and stays a string.
                return new BigDecimal(value);
            } catch (NumberFormatException e) {
                // 解析失败返回字符串
                return value;
            }
        }

        // 如果是时间类型，转换为日期字符串输出
        if (DataTypeEnum.TIME.getCode().equals(targetType)) {
            try {
                DateTime parse = DateUtil.parse(value);
                if (parse == null) {
                    return value;
                }
                // hutool's toDateStr keeps only the date part, so any time of day is lost and TIME
                // values are compared as date text.
                return parse.toDateStr();
            } catch (Exception ignore) {
                return value;
            }
        }
        return value;
    }
}
