/*
 * Holds TDengine column type names in unmodifiable lists of two kinds: narrow lists that each name
 * one value type, and the broader NUMERIC_TYPES, INTEGER_TYPES and UNSIGNED_INTEGER_TYPES that
 * span several of them. The broad lists repeat names from the narrow ones, so bigint unsigned, for
 * example, is found in BIGINT_TYPE, NUMERIC_TYPES, INTEGER_TYPES and UNSIGNED_INTEGER_TYPES at
 * once. decimal appears only in NUMERIC_TYPES, and binary, varbinary, blob and geometry are
 * grouped with the string types. Matching with contains is exact and case-sensitive.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * TdEngine字段数据类型映射预设值
 *
 */
public final class TdEngineColumnDataTypeConstant {

    /**
     * A private constructor keeps callers to the static lists, none of which depends on instance
     * state.
     */
    private TdEngineColumnDataTypeConstant() {
        // Throwing covers reflective calls that override the private access, and the message tells
        // why the attempt failed.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * TdEngine字段类型映射预设值：字符串
     */
    public static final List<String> STRING_TYPE = List.of(
            "nchar",
            "binary", "varbinary", "varchar", "blob", "geometry");

    /**
     * TdEngine字段类型映射预设值：布尔型
     */
    public static final List<String> BOOLEAN_TYPE = List.of("bool");
    /**
     * TdEngine字段类型映射预设值：小整型
     */
    public static final List<String> TINYINT_TYPE = List.of("tinyint", "tinyint unsigned");

    /**
     * TdEngine字段类型映射预设值：短整型
     */
    public static final List<String> SMALLINT_TYPE = List.of("smallint", "smallint unsigned");

    /**
     * TdEngine字段类型映射预设值：整型
     */
    public static final List<String> INT_TYPE = List.of("int", "integer", "int unsigned", "integer unsigned");

    /**
     * TdEngine字段类型映射预设值：长整型
     */
    public static final List<String> BIGINT_TYPE = List.of("bigint", "bigint unsigned");


    /**
     * TdEngine字段类型映射预设值：浮点型
     */
    public static final List<String> FLOAT_TYPE = List.of("float");

    /**
     * TdEngine字段类型映射预设值：双精度型
     */
    public static final List<String> DOUBLE_TYPE = List.of("double");


    /**
     * TdEngine字段类型映射预设值：时间戳
     */
    public static final List<String> TIMESTAMP_TYPE = List.of("timestamp");


    /**
     * TdEngine字段类型映射预设值：JSON
     */
    public static final List<String> JSON_TYPE = List.of("json");


    /**
     * TdEngine字段类型映射预设值：数字型
     */
    public static final List<String> NUMERIC_TYPES = List.of(
            "tinyint", "tinyint unsigned",
            "smallint", "smallint unsigned",
            "int", "integer", "int unsigned", "integer unsigned",
            "bigint", "bigint unsigned",
            "float", "double",
            "decimal"
    );

    /**
     * TdEngine字段类型映射预设值：整数型
     */
    public static final List<String> INTEGER_TYPES = List.of(
            "tinyint", "tinyint unsigned",
            "smallint", "smallint unsigned",
            "int", "integer", "int unsigned", "integer unsigned",
            "bigint", "bigint unsigned"
    );

    /**
     * TdEngine字段类型映射预设值：无符号整数型
     */
    public static final List<String> UNSIGNED_INTEGER_TYPES = List.of(
            "tinyint unsigned", "smallint unsigned", "int unsigned", "integer unsigned", "bigint unsigned"
    );
}
