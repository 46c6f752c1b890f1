/*
 * Sorts DB2 column type names into fixed lowercase lists by kind of value, with character,
 * graphic, national and binary strings kept in four separate lists. The fields drop the _TYPE
 * suffix used by the other classes in this package. The class holds only static constants and
 * cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class Db2ColumnDataTypeConstant {

    /**
     * This throws on any call, reflective ones included.
     */
    private Db2ColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> INTEGER = List.of("smallint", "integer");

    public static final List<String> LONG = List.of("bigint");

    public static final List<String> FLOAT = List.of("real", "float");

    public static final List<String> DOUBLE = List.of("double");

    /**
     * "decfloat" is grouped with the fixed-point names.
     */
    public static final List<String> DECIMAL = List.of("decimal", "numeric", "decfloat");

    /**
     * "clob" counts as a character string here, not as a binary or large-object kind.
     */
    public static final List<String> CHARACTER_STRING = List.of("char", "varchar", "clob");

    public static final List<String> GRAPHIC_STRING = List.of("graphic", "vargraphic", "dbclob");

    public static final List<String> NATIONAL_STRING = List.of("nchar", "nvarchar", "nclob");

    /**
     * "blob" shares this list with the fixed and variable binary strings.
     */
    public static final List<String> BINARY_STRING = List.of("binary", "varbinary", "blob");

    public static final List<String> DATE = List.of("date");

    public static final List<String> TIME = List.of("time");

    public static final List<String> DATETIME = List.of("timestamp");

    public static final List<String> BOOLEAN = List.of("boolean");

    public static final List<String> XML = List.of("xml");
}
