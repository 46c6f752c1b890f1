package com.zensadex.tools.excelcsv.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字段信息
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FieldFieldResult {

    /**
     * 字段名称（表头）
     */
    private String fieldName;

    /**
     * 字段类型：DataTypeEnum 的编码
     */
    private Integer fieldType;

    /**
     * 数据库类型名称，如 VARCHAR、DECIMAL、DATE
     */
    private String dataType;
}
