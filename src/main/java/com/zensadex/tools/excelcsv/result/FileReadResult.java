package com.zensadex.tools.excelcsv.result;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 文件读取结果
 *
 */
@Data
public class FileReadResult {

    /**
     * 满足过滤条件的总条数
     */
    private Integer totalCount;

    /**
     * 表头
     */
    private List<String> headers;

    /**
     * 当前页数据
     */
    private List<Map<String, Object>> data;
}
