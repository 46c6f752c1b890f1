/*
 * Maps SQL Server column type names to the platform's general field categories and, for temporal
 * types, to a finer date/time kind. Each lookup lower-cases the name and tests membership in the
 * type sets of SqlServerColumnDataTypeConstant. convert picks the category and convertTimeType
 * refines a TIME result; both return null for a name found in no set.
 */
package com.zensadex.jdbc.plugin.sqlserver.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.SqlServerColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * 数据类型转换
 */
public class SqlServerFieldTypeConverterServiceImpl implements FieldTypeConverterService {
  
  
  @Override
  public GeneralFieldTypeEnum convert(String dbType) {
    // Keeps only the first word, so a name with a modifier such as "int identity" is looked up as
    // "int"; a null dbType throws NullPointerException.
    dbType = dbType.contains(" ") ? dbType.split(" ")[0] : dbType;
    // The checks run in the order string/binary, then temporal, then numeric, so a name present in
    // two sets takes the first match.
    if (SqlServerColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase()) || SqlServerColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())) {
      return GeneralFieldTypeEnum.STRING;
    } else if (SqlServerColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase()) ||
        SqlServerColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase()) ||
        SqlServerColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
    ) {
      return GeneralFieldTypeEnum.TIME;
    } else if (SqlServerColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase()) ||
        SqlServerColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase()) ||
        SqlServerColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase()) ||
        SqlServerColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())
    ) {
      return GeneralFieldTypeEnum.NUMBER;
    }
    return null;
  }
  
  @Override
  public TimeTypeEnum convertTimeType(String dbType) {
    // Unlike convert, the name is not cut at the first space, so a name with a trailing modifier
    // is matched whole and can yield null where convert returned TIME.
    if (SqlServerColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.DATE;
    } else if (SqlServerColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.TIME;
    } else if (SqlServerColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.TIMESTAMP;
    }
    return null;
  }
  
}
