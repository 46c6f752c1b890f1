/*
 * Sorts DuckDB column type names and aliases into fixed lowercase lists by kind of value,
 * including a boolean list with three spellings. The class holds only static constants and cannot
 * be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class DuckDbColumnDataTypeConstant {

    /**
     * This throws on any call, so the class is used only through its static lists.
     */
    private DuckDbColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * "json" and "uuid" fall in the string category here.
     */
    public static final List<String> STRING_TYPE = List.of("json", "uuid", "varchar", "char", "text", "string", "bpchar");

    public static final List<String> INT_TYPE = List.of("integer", "int4", "int", "signed", "smallint", "int2", "short", "tinyint", "int1", "usmallint", "utinyint");

    /**
     * "uinteger", the unsigned 32-bit name, is here rather than in INT_TYPE, next to "hugeint" and
     * "uhugeint".
     */
    public static final List<String> LONG_TYPE = List.of("bigint", "int8", "long", "hugeint", "ubigint", "uhugeint", "uinteger");

    public static final List<String> FLOAT_TYPE = List.of("float", "float4", "real");

    public static final List<String> DOUBLE_TYPE = List.of("double", "float8");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    /**
     * "interval" is grouped with the timestamp names here, while TIME_TYPE holds only "time".
     */
    public static final List<String> DATETIME_TYPE = List.of("interval", "timestamp with time zone", "timestamptz", "timestamp", "datetime");

    /**
     * "bit" and "bitstring" count as binary in this class.
     */
    public static final List<String> BINARY_TYPE = List.of("bit", "bitstring", "blob", "bytea", "binary", "varbinary");

    public static final List<String> BOOL_TYPE = List.of("boolean", "bool", "logical");
}
