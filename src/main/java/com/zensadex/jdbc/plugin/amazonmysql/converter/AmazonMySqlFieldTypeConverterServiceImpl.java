/*
 * Maps a database column type name to a general field category and, for time columns, to a finer
 * time kind. Each check lowercases the name and tests it against the sets in
 * AmazonMysqlColumnDataTypeConstant, so "VARCHAR" is matched as "varchar". Checks run in a fixed
 * order and the first match wins. A name in no set gives null, and a null name throws
 * NullPointerException from toLowerCase.
 */
package com.zensadex.jdbc.plugin.amazonmysql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.AmazonMysqlColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class AmazonMySqlFieldTypeConverterServiceImpl  implements FieldTypeConverterService {
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // Text, blob, binary and spatial types all count as STRING, and this group is tested
        // first, so a name found both here and in a later group still maps to STRING.
        if (AmazonMysqlColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())||AmazonMysqlColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())
                ||AmazonMysqlColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())|| AmazonMysqlColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.STRING;
        }
        if (AmazonMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())||AmazonMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                ||AmazonMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())||AmazonMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.TIME;
        }
        // Integer, long, float, double and decimal types share the single NUMBER category.
        if (AmazonMysqlColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())||AmazonMysqlColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                ||AmazonMysqlColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())|| AmazonMysqlColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                ||AmazonMysqlColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.NUMBER;
        }
        // Unknown type names return null rather than a default category, so callers must handle
        // null.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // TIME is tested before DATE, DATETIME and YEAR, so a name listed in more than one of
        // these sets maps to the first match.
        if (AmazonMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIME;
        }
        if (AmazonMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.DATE;
        }
        if (AmazonMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIMESTAMP;
        }
        if (AmazonMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.YEAR;
        }
        // A type outside the four time sets, such as a numeric type, gives null.
        return null;
    }
}
