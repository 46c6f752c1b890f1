/*
 * Lists MySQL-compatible column type names, one unmodifiable list per kind of value, so a type
 * name is classified by the list holding it. Matching is exact: contains compares whole strings,
 * so names must be lowercase and carry no length or precision suffix.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * mysql字段数据类型映射预设值
 *
 */
public final class TdsqlMysqlColumnDataTypeConstant {
    /**
     * Private and throwing, so no instance can exist, even through reflection.
     */
    private TdsqlMysqlColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("enum", "char", "varchar", "tinytext", "text", "mediumtext", "longtext", "json", "set");

    /**
     * bool and bit count as integers here.
     */
    public static final List<String> INT_TYPE = List.of("tinyint", "smallint", "mediumint", "int", "integer", "bool", "tinyint unsigned", "smallint unsigned", "mediumint unsigned", "int unsigned", "integer unsigned", "bit");

    public static final List<String> LONG_TYPE = List.of("bigint", "bigint unsigned");

    public static final List<String> FLOAT_TYPE = List.of("float", "real");

    public static final List<String> DOUBLE_TYPE = List.of("double", "double precision");

    /**
     * decimal and numeric share one list of exact-precision numbers.
     */
    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp");

    public static final List<String> YEAR_TYPE = List.of("year");

    public static final List<String> BINARY_TYPE = List.of("binary", "varbinary", "longvarbinary");

    public static final List<String> BLOB_TYPE = List.of("tinyblob", "blob", "mediumblob", "longblob");

    public static final List<String> SPACE_TYPE = List.of("geometry");
}
