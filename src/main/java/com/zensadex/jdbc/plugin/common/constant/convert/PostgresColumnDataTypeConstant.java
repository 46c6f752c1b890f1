/*
 * Holds PostgreSQL column type names grouped into unmodifiable lists by the kind of value they
 * carry: text, integer, long, float, double, decimal, date, time, timestamp, binary and JSON. Some
 * names sit in more than one list, such as json and jsonb in both STRING_TYPE and JSON_TYPE, and
 * bytea in both STRING_TYPE and BINARY_TYPE, so a caller that tests the lists in turn classifies
 * them by whichever list it checks first. Lookups with contains compare whole strings exactly, so
 * a name in upper case or with a length suffix finds no match.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * postgres字段数据类型映射预设值
 *
 */
public final class PostgresColumnDataTypeConstant {

    /**
     * Private, so the lists are reached only statically and no instance state exists.
     */
    private PostgresColumnDataTypeConstant() {
        // Throwing also blocks creation through reflection that overrides the private modifier,
        // and the message says why the attempt failed.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * postgresql字段类型映射预设值：字符串
     */
    public static final List<String> STRING_TYPE = List.of("json", "jsonb", "char",
            "varchar", "bpchar", "character varying", "char varying", "character", "character_data", "text",
            "uuid", "xml", "inet", "macaddr", "name", "bit", "bit varying", "varbit", "bytea",
            "tsvector", "tsquery", "hstore", "cidr", "interval", "int4range", "int8range", "numrange",
            "tsrange", "tstzrange", "daterange","cidr","inet","macaddr8","point","line","lseg","box","path","polygon","circle");

    /**
     * postgresql字段类型映射预设值：整型
     */
    public static final List<String> INT_TYPE = List.of("int", "int2", "int4", "integer",
            "smallint", "smallserial","serial", "serial2", "serial4");

    /**
     * postgresql字段类型映射预设值：长整型
     */
    public static final List<String> LONG_TYPE = List.of("int8", "bigint","serial8","bigserial");

    /**
     * postgresql字段类型映射预设值：浮点型
     */
    public static final List<String> FLOAT_TYPE = List.of("float4", "real");

    /**
     * postgresql字段类型映射预设值：双精度型
     */
    public static final List<String> DOUBLE_TYPE = List.of( "float8","double precision");

    /**
     * postgresql字段类型映射预设值：大数字类型
     */
    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric", "money");

    /**
     * postgresql字段类型映射预设值：日期类型
     */
    public static final List<String> DATE_TYPE = List.of("date");

    /**
     * postgresql字段类型映射预设值：时间类型
     */
    public static final List<String> TIME_TYPE = List.of("abstime", "time", "time with time zone", "time without time zone");

    /**
     * postgresql字段类型映射预设值：时间戳
     */
    public static final List<String> DATETIME_TYPE = List.of("timestamp", "time_stamp", "timestamp with time zone", "timestamp without time zone", "timestamptz", "timestz");

    /**
     * postgresql字段类型映射预设值：二进制
     */
    public static final List<String> BINARY_TYPE = List.of("bytea");

    /**
     * postgresql字段类型映射预设值：JSON
     */
    public static final List<String> JSON_TYPE = List.of("json", "jsonb");

}
