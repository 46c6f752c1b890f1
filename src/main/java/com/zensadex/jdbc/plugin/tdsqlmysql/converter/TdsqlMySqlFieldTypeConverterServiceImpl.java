/*
 * Maps a database column type name to a general field category, and maps time-like types to a
 * finer time kind. Both methods lower-case the input and look it up in fixed type sets from
 * `TdsqlMysqlColumnDataTypeConstant`.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.TdsqlMysqlColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class TdsqlMySqlFieldTypeConverterServiceImpl implements FieldTypeConverterService {
  @Override
  public GeneralFieldTypeEnum convert(String dbType) {
    // Matching ignores case because the input is lower-cased first: "VARCHAR" is looked up as
    // "varchar". The sets are therefore assumed to hold lower-case entries.
    if (TdsqlMysqlColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())) {
      return GeneralFieldTypeEnum.STRING;
    } else if (TdsqlMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
       || TdsqlMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
       || TdsqlMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
       || TdsqlMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
      return GeneralFieldTypeEnum.TIME;
    } else if (TdsqlMysqlColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
        || TdsqlMysqlColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
      return GeneralFieldTypeEnum.NUMBER;
    }
    return null;
  }

  @Override
  public TimeTypeEnum convertTimeType(String dbType) {
    if (TdsqlMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.TIME;
    } else if (TdsqlMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.DATE;
    } else if (TdsqlMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.TIMESTAMP;
    } else if (TdsqlMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.YEAR;
    }
    return null;
  }
}
