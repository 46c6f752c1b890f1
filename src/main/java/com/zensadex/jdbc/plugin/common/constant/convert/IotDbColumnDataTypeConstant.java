/*
 * Sorts IoTDB column type names into fixed lowercase lists, one for each width from byte to
 * double, plus two combined lists that repeat the numeric and integer names. The class holds only
 * static constants and cannot be instantiated.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

public final class IotDbColumnDataTypeConstant {

    /**
     * This throws on any call, reflective ones included.
     */
    private IotDbColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final List<String> STRING_TYPE = List.of("text", "string");

    /**
     * Both "boolean" and "bool" are listed, because a lookup matches only exact strings.
     */
    public static final List<String> BOOLEAN_TYPE = List.of("boolean", "bool");

    public static final List<String> INT_TYPE = List.of("int32", "integer", "int");

    public static final List<String> LONG_TYPE = List.of("int64", "bigint");

    public static final List<String> SHORT_TYPE = List.of("int16", "smallint");

    public static final List<String> BYTE_TYPE = List.of("int8", "tinyint");

    public static final List<String> FLOAT_TYPE = List.of("float", "float32");

    /**
     * The six lists from BYTE_TYPE to DOUBLE_TYPE hold exactly the 13 names repeated in
     * NUMERIC_TYPES, and the four integer ones hold the 9 names in INTEGER_TYPES, so a name added
     * to one of them must be copied by hand.
     */
    public static final List<String> DOUBLE_TYPE = List.of("double", "float64");

    /**
     * "datetime" is accepted as a second spelling for timestamp columns.
     */
    public static final List<String> TIMESTAMP_TYPE = List.of("timestamp", "datetime");

    /**
     * 数值类型列表（包括所有整数和浮点数类型）
     */
    public static final List<String> NUMERIC_TYPES = List.of(
            "int8", "tinyint",
            "int16", "smallint",
            "int32", "integer", "int",
            "int64", "bigint",
            "float", "float32",
            "double", "float64");

    /**
     * 整数类型列表
     */
    public static final List<String> INTEGER_TYPES = List.of(
            "int8", "tinyint",
            "int16", "smallint",
            "int32", "integer", "int",
            "int64", "bigint");

    public static final List<String> BLOB_TYPE = List.of("blob");

}
