/*
 * Maps a MariaDB column type name to the program's general field categories and, for temporal
 * columns, to a specific time kind. It lowercases the name and tests it against the type-name sets
 * in MariaDbColumnDataTypeConstant. Both methods return null for a name found in none of their
 * sets and throw NullPointerException for a null name.
 */
package com.zensadex.jdbc.plugin.mariadb.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.MariaDbColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * @description mariadb字段转换器实现
 */
public class MariaDbFieldTypeConverterServiceImpl implements FieldTypeConverterService {
    /**
     * 转换字段类型
     * @param dbType 数据库字段类型
     */
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // Groups are tested in a fixed order: string-like, then temporal, then numeric. A name
        // present in more than one set therefore takes the first group it matches. Lookups use the
        // lowercased text, so "VARCHAR" and "varchar" hit the same entry. Blob, binary and
        // SPACE_TYPE names all fall into STRING.
        if (MariaDbColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        }else if(MariaDbColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.TIME;
        }else if(MariaDbColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                || MariaDbColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Null signals an unrecognised type; callers must handle it rather than expect a default
        // category.
        return null;
    }

    /**
     * 转换时间类型
     * @param dbType 数据库字段类型
     */
    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // Sets are checked in the order time, date, datetime, year, so that order decides the
        // result if sets overlap. Names from DATETIME_TYPE map to TIMESTAMP rather than to a
        // separate datetime kind.
        if(MariaDbColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIME;
        }else if(MariaDbColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.DATE;
        }else if(MariaDbColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIMESTAMP;
        }else if(MariaDbColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.YEAR;
        }
        return null;
    }
}
