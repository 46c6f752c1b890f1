/*
 * Sorts Doris column type names into fixed lowercase lists. Every number type and boolean share
 * one numeric list, and there are separate lists for nested, aggregate-state and IP address types.
 * The class holds only static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class DorisColumnDataTypeConstant {

    /**
     * This throws on any call.
     */
    private DorisColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("char", "varchar", "string");

    /**
     * "boolean" and "largeint" are treated as numeric here.
     */
    public static final List<String> NUMERIC_TYPE = List.of("boolean", "tinyint", "smallint", "int", "bigint",
            "largeint", "float", "double", "decimal");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("time");

    public static final List<String> DATETIME_TYPE = List.of("datetime");

    /**
     * "map" and "struct" are separate entries, each matched alone.
     */
    public static final List<String> STRUCT_TYPE = List.of("array", "map", "struct", "variant", "json");

    /**
     * These are the aggregate-state column types.
     */
    public static final List<String> AGG_TYPE = List.of("bitmap", "hll", "quantile_state", "agg_state");

    public static final List<String> IP_TYPE = List.of("ipv4", "ipv6");

}
