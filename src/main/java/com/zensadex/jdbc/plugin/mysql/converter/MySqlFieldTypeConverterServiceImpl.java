/*
 * Sorts a MySQL column type name into a general category (string, time or number) and names the
 * exact kind of a temporal type. Both methods lowercase the input and test whether it belongs to
 * constant name sets, checking the groups in a fixed order. The first match decides the result,
 * and a name found in no set gives null.
 */
package com.zensadex.jdbc.plugin.mysql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.MysqlColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class MySqlFieldTypeConverterServiceImpl implements FieldTypeConverterService {

    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // The lookup uses the lowercased name, so "INT" and "int" find the same entry, and the
        // sets must hold lowercase names. A null dbType throws NullPointerException at this point.
        if(MysqlColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.STRING;
        }else if(MysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.TIME;
        } else if (MysqlColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())||
                MysqlColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Unrecognised types give null rather than an exception, so callers must check for null.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // The sets are tested in the order time, date, datetime, year, so a name present in
        // several sets gets the first matching kind.
        if(MysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIME;
        }else if(MysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.DATE;
        }else if(MysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIMESTAMP;
        }else if(MysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.YEAR;
        }
        // Non-temporal types such as strings or numbers also give null here.
        return null;
    }
}
