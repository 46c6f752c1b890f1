package com.zensadex.tools.excelcsv.request;

import lombok.Data;

/**
 * 过滤条件
 *
 */
@Data
public class ExcelCsvFilter {

    /**
     * 过滤字段（表头名）
     */
    private String column;

    /**
     * 过滤方式：FilterTypeEnum 的名称，如 EQUAL、BETWEEN、IN
     */
    private String filter;

    /**
     * 过滤值：单值，BETWEEN/IN/NOT_IN 时为列表
     */
    private Object value;
}
