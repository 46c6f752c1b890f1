/*
 * Sorts Oracle column type names into fixed lowercase lists by kind of value. There is no separate
 * double or time list, and character large objects have their own list. The class holds only
 * static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class OracleColumnDataTypeConstant {

    /**
     * This throws on any call.
     */
    private OracleColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * long is Oracle's legacy long text type, so it is matched here, as string types are tested
     * first.
     */
    public static final List<String> STRING_TYPE = List.of("varchar", "char", "nvarchar2", "nchar", "varchar2", "character", "long");

    /**
     * "number" and the row-id names count as integers here.
     */
    public static final List<String> INT_TYPE = List.of("int", "smallint", "integer", "number", "rowid", "urowid", "rownum");

    /**
     * "long" is also in STRING_TYPE.
     */
    public static final List<String> LONG_TYPE = List.of("long");

    /**
     * "binary_double" shares this list with the single-precision names.
     */
    public static final List<String> FLOAT_TYPE = List.of("float", "real", "binary_float", "binary_double");

    public static final List<String> DECIMAL_TYPE = List.of("numeric");

    public static final List<String> DATE_TYPE = List.of("date");

    public static final List<String> DATETIME_TYPE = List.of("datetime", "timestamp", "timestamp with time zone", "timestamp with local time zone");

    /**
     * "nclob" appears twice, which List.of accepts, but Set.of would throw
     * IllegalArgumentException on it.
     */
    public static final List<String> BINARY_TYPE = List.of("blob", "nclob", "nclob", "bfile", "raw", "long raw");

    public static final List<String> CBLOB_TYPE = List.of("clob");

}
