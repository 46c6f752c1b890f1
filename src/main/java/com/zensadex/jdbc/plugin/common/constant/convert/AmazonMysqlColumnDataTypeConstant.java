/*
 * Sorts MySQL column type names into fixed lowercase lists, one list per kind of value: text,
 * whole numbers, floating point, exact decimals, dates and times, binary, blobs and geometry. The
 * class holds only static constants and is never instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class AmazonMysqlColumnDataTypeConstant {

    /**
     * This throws even when the constructor is reached through reflection, so no instance can ever
     * exist.
     */
    private AmazonMysqlColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * List.of returns an unmodifiable list, and List.contains compares with String.equals, so
     * "VARCHAR" or "varchar(255)" would not be found here.
     */
    public static final List<String> STRING_TYPE = List.of("enum", "char", "varchar", "tinytext", "text", "mediumtext", "longtext", "json", "set");

    /**
     * Each unsigned variant is its own entry with a space inside, such as "int unsigned"; both
     * bigint forms are in LONG_TYPE instead.
     */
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

    public static final List<String> SPACE_TYPE = List.of("geometry");
}
