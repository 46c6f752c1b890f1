/*
 * Maps a PolarX column type name to a general field category and, for temporal types, to a finer
 * time kind, by checking whether the lowercased name is in the type-name sets of
 * PolarxColumnDataTypeConstant. convert picks the broad category, convertTimeType refines names
 * that convert reports as TIME, and both return null when no set matches.
 */
package com.zensadex.jdbc.plugin.polarx.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.PolarxColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class PolarxFieldTypeConverterServiceImpl implements FieldTypeConverterService {

    @Override
    public GeneralFieldTypeEnum convert(String dbType) {

        if (PolarxColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        } else if (PolarxColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.TIME;
        } else if (PolarxColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase()) ||
                PolarxColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Unrecognised names fall through to null rather than a default category, so callers must
        // handle a null result.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // These checks use the same four temporal sets as convert, and names in DATETIME_TYPE map
        // to TIMESTAMP.
        if (PolarxColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        } else if (PolarxColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        } else if (PolarxColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIMESTAMP;
        } else if (PolarxColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.YEAR;
        }
        return null;
    }
}
