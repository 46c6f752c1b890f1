/*
 * Maps a KingBase column type name to a general field category and, for time types, to a finer
 * time kind, by lowercasing the name and checking it against the type-name sets in
 * KingBaseColumnDataTypeConstant. Each method returns the group of the first set that holds the
 * name and null when none does.
 */
package com.zensadex.jdbc.plugin.kingbase.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.KingBaseColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class KingBaseFieldTypeConverterServiceImpl implements FieldTypeConverterService {

    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // dbType must be non-null because toLowerCase is called on it; string sets are tested
        // first, so a name present in both a string set and a later set maps to STRING.
        if (KingBaseColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())) return GeneralFieldTypeEnum.STRING;
        if (KingBaseColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) return GeneralFieldTypeEnum.TIME;
        if (KingBaseColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase()) || KingBaseColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) return GeneralFieldTypeEnum.NUMBER;
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // Checked in the order TIME, DATETIME, DATE, YEAR; a name found in several sets gets the
        // first, e.g. a name in both TIME_TYPE and DATETIME_TYPE returns TIME.
        if (KingBaseColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase()))
            return TimeTypeEnum.TIME;
        if (KingBaseColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase()))
            return TimeTypeEnum.TIMESTAMP;
        if (KingBaseColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase()))
            return TimeTypeEnum.DATE;
        if (KingBaseColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase()))
            return TimeTypeEnum.YEAR;
        return null;
    }

}
