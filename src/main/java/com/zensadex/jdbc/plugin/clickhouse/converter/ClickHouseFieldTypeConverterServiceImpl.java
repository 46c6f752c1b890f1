/*
 * Maps a ClickHouse column type name onto the general field categories and, for temporal types,
 * onto a finer time kind. Both methods lowercase the input and test it against sets of type names
 * held in ClickHouseColumnDataTypeConstant, so only entries stored in lower case can match, and a
 * null type name throws NullPointerException.
 */
package com.zensadex.jdbc.plugin.clickhouse.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.ClickHouseColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * ClickHouse 字段类型转换器
 */
public class ClickHouseFieldTypeConverterServiceImpl implements FieldTypeConverterService {
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // Groups are tested in the order string, time, number, so a name present in sets of more
        // than one group takes the first group that holds it; a name in both the JSON and the
        // integer set, for example, is reported as STRING.
        if (ClickHouseColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.UUID_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.JSON_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.IP_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        }
        if (ClickHouseColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.TIME;
        }
        if (ClickHouseColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.ENUM_TYPE.contains(dbType.toLowerCase())
            || ClickHouseColumnDataTypeConstant.BOOLEAN_TYPE.contains(dbType.toLowerCase())) {
            // Enum and boolean types are counted as numbers here, alongside integer,
            // floating-point and decimal types.
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Null, not an exception, is how callers learn that a type is in none of the sets.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // Checked as date, then time, then datetime, the same three sets convert uses for TIME, so
        // every name convert reports as TIME gets a non-null kind here.
        if (ClickHouseColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        }
        if (ClickHouseColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        }
        if (ClickHouseColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIMESTAMP;
        }
        return null;
    }
}
