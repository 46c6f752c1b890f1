/*
 * Pairs a column name with its database type string and a nullability flag. isNullable is a
 * Boolean wrapper, so it can be null as well as true or false, and Lombok names its accessors
 * getIsNullable and setIsNullable.
 */
package com.zensadex.server.va.vo.model;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 字段名称与数据类型
 */
@Data
@Accessors(chain = true)
public class ColumnDataTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    private String columnName;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 是否可为空
     */
    private Boolean isNullable;
}
