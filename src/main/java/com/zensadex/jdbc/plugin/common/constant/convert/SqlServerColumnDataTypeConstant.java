/*
 * Holds SQL Server column type names grouped into unmodifiable lists by kind of value, for
 * matching a type name against each list with contains. There is no double list, so float and real
 * both land in FLOAT_TYPE, and the money types are grouped with decimal and numeric. Matching
 * compares exact strings, so only these lowercase spellings without length or precision suffixes
 * are found.
 */
package com.zensadex.jdbc.plugin.common.constant.convert;

import java.util.List;

/**
 * sqlserver字段数据类型映射预设值
 *
 */
public final class SqlServerColumnDataTypeConstant {

    /**
     * Private and throwing, so the class cannot be instantiated even by reflection.
     */
    private SqlServerColumnDataTypeConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * sqlserver字段类型映射预设值：字符串
     */
    public static final List<String> STRING_TYPE = List.of("char", "nchar", "ntext", "nvarchar",
            "nvarchar", "text", "varchar", "xml");

    /**
     * sqlserver字段类型映射预设值：整型
     */
    public static final List<String> INT_TYPE = List.of("tinyint", "smallint", "int", "integer", "bit");

    /**
     * sqlserver字段类型映射预设值：长整型
     */
    public static final List<String> LONG_TYPE = List.of("bigint");

    /**
     * sqlserver字段类型映射预设值：浮点型
     */
    public static final List<String> FLOAT_TYPE = List.of("float", "real");

    /**
     * sqlserver字段类型映射预设值：大数字类型
     */
    public static final List<String> DECIMAL_TYPE = List.of("decimal", "numeric", "money", "smallmoney");

    /**
     * sqlserver字段类型映射预设值：日期类型
     */
    public static final List<String> DATE_TYPE = List.of("date");

    /**
     * sqlserver字段类型映射预设值：时间类型
     */
    public static final List<String> TIME_TYPE = List.of("time");

    /**
     * sqlserver字段类型映射预设值：时间戳
     */
    public static final List<String> DATETIME_TYPE = List.of("datetime", "datetime2", "datetimeoffset", "timestamp", "smalldatetime");

    /**
     * sqlserver字段类型映射预设值：二进制
     */
    public static final List<String> BINARY_TYPE = List.of("binary", "varbinary", "image");


}
