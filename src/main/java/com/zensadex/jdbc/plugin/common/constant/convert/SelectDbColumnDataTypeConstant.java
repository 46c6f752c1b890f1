/*
 * Holds SelectDB column type names in unmodifiable lists, one per kind of value, so a reported
 * type can be classified by the list that contains it. The lists match whole lowercase strings
 * exactly, and adding to or removing from any of them throws UnsupportedOperationException.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * selectdb字段数据类型映射预设值
 *
 */
public  final class SelectDbColumnDataTypeConstant {
    /**
     * Blocks instantiation, including reflective calls that bypass the private modifier.
     */
    private SelectDbColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * enum, set and json are grouped with the text types as strings.
     */
    public static final List<String> STRING_TYPE = List.of("enum", "char", "varchar", "tinytext", "text", "mediumtext", "longtext", "json", "set");

    public static final List<String> INT_TYPE = List.of("tinyint", "smallint", "mediumint", "int", "integer", "bool", "tinyint unsigned", "smallint unsigned", "mediumint unsigned", "int unsigned", "integer unsigned", "bit");

    public static final List<String> LONG_TYPE = List.of("bigint", "bigint unsigned");

    public static final List<String> FLOAT_TYPE = List.of("float", "real");

    public static final List<String> DOUBLE_TYPE = List.of("double", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp");

    public static final List<String> YEAR_TYPE = List.of("year");

    public static final List<String> BINARY_TYPE = List.of("binary", "varbinary", "longvarbinary");

    public static final List<String> BLOB_TYPE = List.of("tinyblob", "blob", "mediumblob", "longblob");

    /**
     * geometry is the only spatial name, so other spatial type names match no list.
     */
    public static final List<String> SPACE_TYPE = List.of("geometry");
}
