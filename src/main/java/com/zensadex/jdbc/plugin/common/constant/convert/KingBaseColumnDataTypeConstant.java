/*
 * Sorts KingbaseES column type names, covering both PostgreSQL-style and MySQL-style spellings,
 * into fixed lowercase lists by kind of value. Some names appear in more than one list, so the
 * category a name ends up in depends on which list a caller checks first. The class holds only
 * static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class KingBaseColumnDataTypeConstant {

    /**
     * This throws on any call.
     */
    private KingBaseColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("json", "jsonb", "char", "varchar", "character varying", "char varying", "character", "character_data", "text", "tinytext", "mediumtext", "longtext", "uuid", "xml", "bpchar", "inet", "macaddr", "name");

    /**
     * "bigint" is here and also in LONG_TYPE, and "bit" and "bool" sit with the integers.
     */
    public static final List<String> INT_TYPE = List.of("int", "int2", "int4", "integer", "smallint", "bigint", "bit", "bool", "tinyint", "mediumint", "smallserial");

    public static final List<String> LONG_TYPE = List.of("int8", "bigint", "serial", "serial2", "serial4", "serial8", "bigserial");

    public static final List<String> FLOAT_TYPE = List.of("float4", "float");

    /**
     * "real" is in the double list here, while the PostgreSQL-style classes in this package put it
     * under FLOAT_TYPE.
     */
    public static final List<String> DOUBLE_TYPE = List.of("real", "float8", "double", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "dec", "fixed", "numeric", "money");

    public static final List<String> DATE_TYPE = List.of("date");

    /**
     * "interval" is grouped with the time names.
     */
    public static final List<String> TIME_TYPE = List.of("abstime", "time", "interval", "time with time zone", "time without time zone");

    public static final List<String> DATETIME_TYPE = List.of("timestamp", "time_stamp", "timestamp with time zone", "timestamp without time zone", "timestamptz", "timestz", "datetime");

    public static final List<String> YEAR_TYPE = List.of("year");

    /**
     * "enum", "set" and the geometric and network names count as binary here, and "inet" and
     * "macaddr" are also in STRING_TYPE.
     */
    public static final List<String> BINARY_TYPE = List.of("bytea", "binary", "varbinary", "blob", "tinyblob", "mediumblob", "longblob", "enum", "set", "box", "cidr", "circle", "inet", "line", "macaddr", "point", "path");
}
