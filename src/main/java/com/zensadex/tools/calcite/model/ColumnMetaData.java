/*
 * Mutable holder for one column's name, type string, value and optional time kind, with Lombok
 * generating the getters, setters and toString.
 */
package com.zensadex.tools.calcite.model;

import com.zensadex.tools.calcite.enums.ColumnTimeTypeEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ColumnMetaData {

    /**
     * 列名
     */
    private String columnName;

    /**
     * 列类型
     */
    private String columnType;

    /**
     * 列值
     */
    private Object columnValue;

    /**
     * The time kind for this column; the no-argument constructor leaves it null until a setter
     * fills it in.
     */
    private ColumnTimeTypeEnum timeType;

    public ColumnMetaData(final String columnName, final String columnType, final Object columnValue, final ColumnTimeTypeEnum timeType) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnValue = columnValue;
        this.timeType = timeType;
    }

    public ColumnMetaData() {
    }
}
