package com.zensadex.tools.excelcsv.request;

import java.util.List;

import lombok.Data;

/**
 * 文件读取入参
 *
 */
@Data
public class FileReadRequest {

    /**
     * 每页大小
     */
    private Integer pageSize;

    /**
     * 页码
     */
    private Integer pageNum;

    /**
     * 过滤条件
     */
    private List<ExcelCsvFilter> filters;
    /**
     * 排序字段
     */
    private List<ExcelCsvQueryOrderBy> orderBys;

    /**
     * oss配置
     */
    private ExcelCsvOssConfig ossConfig;
}
