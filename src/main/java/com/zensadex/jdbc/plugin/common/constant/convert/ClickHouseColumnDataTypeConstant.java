/*
 * Sorts ClickHouse column type names, along with SQL aliases it accepts, into fixed lowercase
 * lists by kind of value. Besides the numeric and temporal lists there are separate lists for
 * enum, uuid, json, IP address and boolean names. The class holds only static constants and cannot
 * be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class ClickHouseColumnDataTypeConstant {

    /**
     * This throws on any call, so the class is used only through its static fields.
     */
    private ClickHouseColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Blob names and "fixedstring" are in the string category here, and multi-word aliases such as
     * "national character varying" are single entries containing spaces.
     */
    public static final List<String> STRING_TYPE = List.of("string", "longtext", "mediumtext", "tinytext", "text", "longblob",
            "mediumblob", "tinyblob", "blob", "varchar", "char", "char large object", "char varying",
            "character large object", "character varying", "nchar large object", "nchar varying",
            "national character large object", "national character varying", "national char varying",
            "national character", "national char", "binary large object", "binary varying", "fixedstring");

    /**
     * Only unsigned types up to 16 bits appear here; "uint8" and "uint16" are included, while
     * "uint32" and wider are in LONG_TYPE.
     */
    public static final List<String> INT_TYPE = List.of("int8", "tinyint", "int1", "byte", "tinyint signed", "int1 signed",
            "int16", "smallint", "smallint signed", "int32", "int", "integer", "mediumint", "mediumint signed",
            "int signed", "integer signed", "uint8", "tinyint unsigned", "int1 unsigned", "uint16", "smallint unsigned");

    /**
     * uint32 reaches 4294967295, above the 32-bit signed limit of 2147483647, which fits unsigned
     * 32-bit names sitting here; this list also holds "bit", "set" and the 128-bit and 256-bit
     * names.
     */
    public static final List<String> LONG_TYPE = List.of("int64", "bigint", "signed", "bigint signed", "int128", "int256",
            "uint32", "mediumint unsigned", "int unsigned", "integer unsigned", "uint64", "unsigned", "bigint unsigned",
            "bit", "set", "uint128", "uint256");

    public static final List<String> FLOAT_TYPE = List.of("float32", "float", "real", "single");

    public static final List<String> DOUBLE_TYPE = List.of("float64", "double", "double precision");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "decimal32", "decimal64", "decimal128", "decimal256");

    public static final List<String> DATE_TYPE = List.of("date", "date32");

    public static final List<String> TIME_TYPE = List.of("time", "time64");

    public static final List<String> DATETIME_TYPE = List.of("datetime", "datetime64");

    public static final List<String> ENUM_TYPE = List.of("enum", "enum8", "enum16");

    public static final List<String> UUID_TYPE = List.of("uuid");

    public static final List<String> JSON_TYPE = List.of("json");

    public static final List<String> IP_TYPE = List.of("ipv4", "ipv6");

    /**
     * Only "bool" is listed, so an exact lookup of "boolean" finds nothing here.
     */
    public static final List<String> BOOLEAN_TYPE = List.of("bool");
}
