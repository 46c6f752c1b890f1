/*
 * Maps a TDSQL-A column type name to the framework's general field category and, for time columns,
 * to a finer time kind. Both methods lowercase the name and test it against the type-name
 * collections in TdsqlaColumnDataTypeConstant, returning null when none contains it. A null dbType
 * throws NullPointerException at the first toLowerCase call.
 */
package com.zensadex.jdbc.plugin.tdsqla.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.TdsqlaColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * Tdsqla字段类型转换服务实现类
 */
public class TdsqlaFieldTypeConverterServiceImpl implements FieldTypeConverterService {
    /**
     * 通用字段类型转换
     *
     * @param dbType 数据类型
     * @return 通用字段类型
     */
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {

        // Collections are checked in the order string, time, number, so a name present in more
        // than one of them gets the first matching category.
        if (TdsqlaColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        } else if (TdsqlaColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            // Date, time and datetime names all collapse to TIME here; convertTimeType tells them
            // apart.
            return GeneralFieldTypeEnum.TIME;
        } else if (TdsqlaColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                || TdsqlaColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.NUMBER;
        }
        return null;
    }

    /**
     * 时间字段类型转换
     *
     * @param dbType 数据类型
     * @return 时间字段类型
     */
    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // TIME_TYPE is tested before DATETIME_TYPE and DATE_TYPE, so a name found in several
        // resolves to the earlier kind; for example, one listed in both TIME_TYPE and
        // DATETIME_TYPE gives TIME.
        if (TdsqlaColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        } else if (TdsqlaColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIMESTAMP;
        } else if (TdsqlaColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        }
        return null;
    }
}
