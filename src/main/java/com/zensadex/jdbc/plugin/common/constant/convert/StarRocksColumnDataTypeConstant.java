/*
 * Groups StarRocks column type names into unmodifiable lists keyed by kind of value; a type
 * belongs to whichever list contains its exact lowercase name. Integer widths are split across
 * lists, so tinyint through integer unsigned fall in INT_TYPE while bigint and bigint unsigned
 * fall in LONG_TYPE.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * StarRocks字段数据类型映射预设值
 *
 */
public  final class StarRocksColumnDataTypeConstant {
    /**
     * Throwing keeps even reflection from creating an instance.
     */
    private StarRocksColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("enum", "char", "varchar", "tinytext", "text", "mediumtext", "longtext", "json", "set");

    public static final List<String> INT_TYPE = List.of("tinyint", "smallint", "mediumint", "int", "integer", "bool", "tinyint unsigned", "smallint unsigned", "mediumint unsigned", "int unsigned", "integer unsigned", "bit");

    public static final List<String> LONG_TYPE = List.of("bigint", "bigint unsigned");

    public static final List<String> FLOAT_TYPE = List.of("float", "real");

    public static final List<String> DOUBLE_TYPE = List.of("double", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    /**
     * timestamp is grouped with datetime, apart from date, time and year.
     */
    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp");

    public static final List<String> YEAR_TYPE = List.of("year");

    public static final List<String> BINARY_TYPE = List.of("binary", "varbinary", "longvarbinary");

    /**
     * Blob sizes have their own list, separate from the binary types.
     */
    public static final List<String> BLOB_TYPE = List.of("tinyblob", "blob", "mediumblob", "longblob");

    public static final List<String> SPACE_TYPE = List.of("geometry");
}
