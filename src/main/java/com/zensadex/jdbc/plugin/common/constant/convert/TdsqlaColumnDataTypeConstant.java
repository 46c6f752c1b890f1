/*
 * Holds PostgreSQL-style column type names in unmodifiable lists, one per kind of value; a type is
 * classified by the list holding its exact name. There is no binary or JSON list, so bytea, json
 * and jsonb are found only in STRING_TYPE.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * postgres字段数据类型映射预设值
 *
 */
public final class TdsqlaColumnDataTypeConstant {
    /**
     * Throwing blocks reflective construction as well.
     */
    private TdsqlaColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Text, network, range, interval and geometric names are all grouped as strings.
     */
    public static final List<String> STRING_TYPE = List.of("json", "jsonb", "char",
            "varchar", "bpchar", "character varying", "char varying", "character", "character_data", "text",
            "uuid", "xml", "inet", "macaddr", "name", "bit", "bit varying", "varbit", "bytea",
            "tsvector", "tsquery", "hstore", "cidr", "interval", "int4range", "int8range", "numrange",
            "tsrange", "tstzrange", "daterange","cidr","inet","macaddr8","point","line","lseg","box","path","polygon","circle");

    public static final List<String> INT_TYPE = List.of("int", "int2", "int4", "integer",
            "smallint", "smallserial", "serial", "serial2", "serial4");

    public static final List<String> LONG_TYPE = List.of("int8", "bigint","serial8","bigserial");

    public static final List<String> FLOAT_TYPE = List.of("float4", "real");

    public static final List<String> DOUBLE_TYPE = List.of( "float8","double precision");

    /**
     * money is treated as an exact decimal along with decimal and numeric.
     */
    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric", "money");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("abstime", "time", "time with time zone", "time without time zone");

    /**
     * timestamptz and the spelled-out time zone forms are not separated from plain timestamp.
     */
    public static final List<String> DATETIME_TYPE = List.of("timestamp", "time_stamp", "timestamp with time zone", "timestamp without time zone", "timestamptz", "timestz");
}
