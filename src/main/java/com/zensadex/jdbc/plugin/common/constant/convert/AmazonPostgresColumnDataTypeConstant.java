/*
 * Sorts PostgreSQL-style column type names into fixed lowercase lists by kind of value. The string
 * list also takes many non-text names, so network, range, bit-string and geometric columns land in
 * the string category. The class holds only static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * AmazonPostgres 字段类型
 *
 */
public final class AmazonPostgresColumnDataTypeConstant {

    /**
     * This throws on any call, reflective ones included, so all access goes through the static
     * lists.
     */
    private AmazonPostgresColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * List.of accepts the repeated "cidr" and "inet" entries, but Set.of would throw
     * IllegalArgumentException on them when the class loads; "interval" is listed here, not among
     * the time lists.
     */
    public static final List<String> STRING_TYPE = List.of("json", "jsonb", "char", "varchar", "bpchar", "character varying", "char varying", "character", "character_data", "text", "uuid", "xml", // 字符串类型
            "inet", "macaddr", "name", // 网络地址类型
            "bit", "bit varying", "varbit", // 位串类型
            "bytea", // 二进制数据类型
            "tsvector", "tsquery", // 全文检索类型
            "hstore", // 哈希存储类型
            "cidr", "interval", "int4range", "int8range", "numrange", "tsrange", "tstzrange", "daterange", // 网络地址、时间间隔与范围类型
            "cidr", "inet", "macaddr8", // 网络地址类型
            "point", "line", "lseg", "box", "path", "polygon", "circle"); // 几何类型

    /**
     * Two-byte and four-byte integers and their serial forms go here, while eight-byte names such
     * as "int8", "serial8" and "bigserial" are in LONG_TYPE.
     */
    public static final List<String> INT_TYPE = List.of("int", "int2", "int4", "integer", "smallint", "smallserial", "serial", "serial2", "serial4");

    public static final List<String> LONG_TYPE = List.of("int8", "bigint", "serial8", "bigserial");

    public static final List<String> FLOAT_TYPE = List.of("float4", "real");

    public static final List<String> DOUBLE_TYPE = List.of("float8", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric", "money");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("abstime", "time", "time with time zone", "time without time zone");

    /**
     * Both time-zone spellings are listed along with the short forms "timestamptz" and "timestz";
     * "time_stamp" uses an underscore and is a separate entry, since lookups are exact string
     * matches.
     */
    public static final List<String> DATETIME_TYPE = List.of("timestamp", "time_stamp", "timestamp with time zone", "timestamp without time zone", "timestamptz", "timestz");

}
