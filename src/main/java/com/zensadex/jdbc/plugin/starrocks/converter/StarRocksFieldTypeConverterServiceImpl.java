/*
 * Maps StarRocks column type names to general field categories and, for time types, to a finer
 * time kind. The input is lower-cased and checked against groups from
 * StarRocksColumnDataTypeConstant. convert tries the string-like groups, then the time groups,
 * then the numeric groups, and the first match wins. convertTimeType tests only the four time
 * groups, so it returns null for anything convert does not report as TIME. Neither method checks
 * for null input.
 */
package com.zensadex.jdbc.plugin.starrocks.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.StarRocksColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * StarRocks字段转换服务实现类
 */
public class StarRocksFieldTypeConverterServiceImpl implements FieldTypeConverterService {
    
    /**
     * The order of the checks decides the result for a name that appears in more than one group.
     * For example, a name in both BINARY_TYPE and INT_TYPE would come back as STRING.
     */
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // 字符类型判断
        if (StarRocksColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())) {
            // Blob, binary and spatial types are reported as STRING along with the character
            // types.
            return GeneralFieldTypeEnum.STRING;
        }
        // 时间类型判断
        if (StarRocksColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.TIME;
        }
        // 数值类型判断
        if (StarRocksColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                || StarRocksColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Null signals an unrecognised type, so callers must handle it.
        return null;
    }
    
    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // TIME is tested before DATE and DATETIME, so a name in several of these groups takes the
        // first matching kind.
        if (StarRocksColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        } else if (StarRocksColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        } else if (StarRocksColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
            // DATETIME names are reported as TIMESTAMP.
            return TimeTypeEnum.TIMESTAMP;
        } else if (StarRocksColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.YEAR;
        }
        return null;
    }
}
