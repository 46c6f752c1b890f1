/*
 * Holds PostgreSQL-style column type names grouped into unmodifiable lists by kind of value, with
 * no separate binary or JSON list. So json, jsonb and bytea are found only in STRING_TYPE, and
 * contains matches exact, case-sensitive names.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * postgres字段数据类型映射预设值
 *
 */
public final class TdsqlPostgresColumnDataTypeConstant {
    /**
     * Private and throwing, so instances cannot be made even reflectively.
     */
    private TdsqlPostgresColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Ranges, intervals, network addresses and geometric types are all treated as text here.
     */
    public static final List<String> STRING_TYPE = List.of("json", "jsonb", "char",
            "varchar", "bpchar", "character varying", "char varying", "character", "character_data", "text",
            "uuid", "xml", "inet", "macaddr", "name", "bit", "bit varying", "varbit", "bytea",
            "tsvector", "tsquery", "hstore", "cidr", "interval", "int4range", "int8range", "numrange",
            "tsrange", "tstzrange", "daterange","cidr","inet","macaddr8","point","line","lseg","box","path","polygon","circle");

    /**
     * Serial types follow their integer widths, so serial and serial4 sit here while serial8 and
     * bigserial go to LONG_TYPE.
     */
    public static final List<String> INT_TYPE = List.of("int", "int2", "int4", "integer",
            "smallint", "smallserial", "serial", "serial2", "serial4");

    public static final List<String> LONG_TYPE = List.of("int8", "bigint","serial8","bigserial");

    public static final List<String> FLOAT_TYPE = List.of("float4", "real");

    public static final List<String> DOUBLE_TYPE = List.of( "float8","double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric", "money");

    public static final List<String> DATE_TYPE = List.of("date");

    /**
     * abstime is grouped with the time types, not with the timestamps.
     */
    public static final List<String> TIME_TYPE = List.of("abstime", "time", "time with time zone", "time without time zone");

    public static final List<String> DATETIME_TYPE = List.of("timestamp", "time_stamp", "timestamp with time zone", "timestamp without time zone", "timestamptz", "timestz");
}
