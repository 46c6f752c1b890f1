/*
 * Sorts Dameng column type names into fixed lowercase lists by kind of value. There is no separate
 * double list, and character large objects have their own single-entry list apart from the binary
 * one. The class holds only static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class DamengColumnDataTypeConstant {

    /**
     * This throws on any call, so no instance can exist.
     */
    private DamengColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("varchar", "long varchar", "char", "nvarchar2", "nchar", "varchar2", "character");

    /**
     * "number" is in the integer category here, along with row-id names.
     */
    public static final List<String> INT_TYPE = List.of("int", "smallint", "integer", "number", "rowid", "urowid", "rownum");

    public static final List<String> LONG_TYPE = List.of("long", "bigint");

    /**
     * "binary_double" and "double" share this list with the single-precision names.
     */
    public static final List<String> FLOAT_TYPE = List.of("float", "real", "binary_float", "binary_double", "double");

    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> TIME_TYPE = List.of("interval day", "interval hour", "interval minute", "interval second", "time", "time with time zone");

    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp", "timestamp with time zone", "timestamp with local time zone");

    public static final List<String> YEAR_TYPE = List.of("interval year");

    /**
     * "nclob" appears twice, which List.of accepts; Set.of would throw IllegalArgumentException on
     * it.
     */
    public static final List<String> BINARY_TYPE = List.of("blob", "nclob", "nclob", "bfile", "raw", "long raw", "binary", "varbinary", "long binary", "bit");

    public static final List<String> CBLOB_TYPE = List.of("clob");

}
