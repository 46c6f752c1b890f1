/*
 * Sorts PolarDB MySQL column type names into fixed lowercase lists by kind of value, with separate
 * lists for binary, blob and geometry. The class holds only static constants and cannot be
 * instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class PolarMysqlColumnDataTypeConstant {

    /**
     * This throws even through reflection, so no instance exists.
     */
    private PolarMysqlColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * "json", "enum" and "set" count as strings; a lookup by contains is exact, so an uppercase or
     * length-qualified name misses.
     */
    public static final List<String> STRING_TYPE = List.of("enum", "char", "varchar", "tinytext", "text", "mediumtext", "longtext", "json", "set");

    /**
     * "bit" and "bool" sit with the integers, and unsigned forms are separate spaced entries; both
     * bigint forms are in LONG_TYPE.
     */
    public static final List<String> INT_TYPE = List.of("tinyint", "smallint", "mediumint", "int", "integer", "bool", "tinyint unsigned", "smallint unsigned", "mediumint unsigned", "int unsigned", "integer unsigned", "bit");

    public static final List<String> LONG_TYPE = List.of("bigint", "bigint unsigned");

    public static final List<String> FLOAT_TYPE = List.of("float", "real");

    public static final List<String> DOUBLE_TYPE = List.of("double", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    /**
     * Both "datetime" and "timestamp" map to the datetime category.
     */
    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp");

    public static final List<String> YEAR_TYPE = List.of("year");

    public static final List<String> BINARY_TYPE = List.of("binary", "varbinary", "longvarbinary");

    public static final List<String> BLOB_TYPE = List.of("tinyblob", "blob", "mediumblob", "longblob");

    public static final List<String> SPACE_TYPE = List.of("geometry");
}
