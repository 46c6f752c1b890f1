package com.zensadex.tools.excelcsv.request;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 排序参数
 *
 */
@Data
@Accessors(chain = true)
public class ExcelCsvQueryOrderBy {

    /**
     * 排序字段和方式: ASC(正序)/ DESC(逆序)
     */
    private String orderBySymbol;

    /**
     * 排序字段
     */
    private List<String> columns;

}
