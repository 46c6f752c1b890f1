/*
 * Maps a DB2 column type name to a generic field category (string, time or number) and, for time
 * types, to a specific time kind. It does this by looking the lowercased name up in the type-name
 * groups of Db2ColumnDataTypeConstant.
 */
package com.zensadex.jdbc.plugin.db2.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.Db2ColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class Db2FieldTypeConverterServiceImpl implements FieldTypeConverterService {
    @Override
    public GeneralFieldTypeEnum convert(String dbType) {
        // Groups are tested in the order string, time, number, so a name found in two groups takes
        // the first. An entry matches only if it equals the lowercased input, e.g. "VARCHAR" is
        // looked up as "varchar". BOOLEAN and XML count as strings. An unknown name returns null,
        // and a null name throws NullPointerException from toLowerCase.
        if (Db2ColumnDataTypeConstant.CHARACTER_STRING.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.GRAPHIC_STRING.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.NATIONAL_STRING.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.BINARY_STRING.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.BOOLEAN.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.XML.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.STRING;
        }
        if (Db2ColumnDataTypeConstant.DATETIME.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.DATE.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.TIME.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.TIME;
        }
        if (Db2ColumnDataTypeConstant.INTEGER.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.LONG.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.DECIMAL.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.FLOAT.contains(dbType.toLowerCase())
                || Db2ColumnDataTypeConstant.DOUBLE.contains(dbType.toLowerCase())) {
            return GeneralFieldTypeEnum.NUMBER;
        }
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        // DATETIME is checked first and yields TIMESTAMP, then TIME, then DATE; any other name,
        // including non-time types, returns null.
        if (Db2ColumnDataTypeConstant.DATETIME.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIMESTAMP;
        } else if (Db2ColumnDataTypeConstant.TIME.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.TIME;
        } else if (Db2ColumnDataTypeConstant.DATE.contains(dbType.toLowerCase())) {
            return TimeTypeEnum.DATE;
        }
        return null;
    }
}
