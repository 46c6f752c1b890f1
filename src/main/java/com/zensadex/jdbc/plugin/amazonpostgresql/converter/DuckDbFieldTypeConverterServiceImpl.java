/*
 * Maps a DuckDB column type name to a general field category and, for temporal types, to a finer
 * time kind. Both methods lowercase the input and test it against the type-name sets in
 * DuckDbColumnDataTypeConstant, returning null when no set contains it.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.DuckDbColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class DuckDbFieldTypeConverterServiceImpl implements FieldTypeConverterService {

    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // Checks run string/binary, then temporal, then numeric, so a name found in more than one
        // set takes the first matching category. Matching is exact set membership of the
        // lowercased name, so "VARCHAR" is looked up as "varchar".
        if (DuckDbColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        } else if (DuckDbColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.TIME;
        } else if (DuckDbColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.BOOL_TYPE.contains(dbType.toLowerCase())
                || DuckDbColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.NUMBER;
        }
        // A name listed in no set yields null rather than a default category, so callers must
        // handle null.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // TIME is tested before DATETIME and DATE, so a name in several of these sets resolves to
        // the earliest match; non-temporal names return null.
        if (DuckDbColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        } else if (DuckDbColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIMESTAMP;
        } else if (DuckDbColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        }
        return null;
    }
}
