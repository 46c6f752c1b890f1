/*
 * Maps an Oracle column type name to a general field type (string, time or number) and, for time
 * columns, to a date or timestamp kind. Both methods first strip a trailing parenthesised size.
 * They then compare the name in lower case against the OracleColumnDataTypeConstant sets, and
 * return null when no set contains it.
 */
package com.zensadex.jdbc.plugin.oracle.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.OracleColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleFieldTypeConverterServiceImpl implements FieldTypeConverterService {

  /**
   * matches() requires the whole input to fit, so the name must end with ")". For example,
   * "NUMBER(10,2)" gives "NUMBER", while "TIMESTAMP(6) WITH TIME ZONE" does not match and is
   * looked up whole.
   */
  private static final Pattern PATTERN_NO_PARENTHESIS = Pattern.compile(
    "^([A-Za-z_0-9]+).*?\\(.*?\\)"
  );

  @Override
  public GeneralFieldTypeEnum convert(String dbType) {
    Matcher matcher = PATTERN_NO_PARENTHESIS.matcher(dbType);
    dbType = matcher.matches() ? matcher.group(1) : dbType;

    // The sets are checked in this order, so a name found in more than one set takes the first
    // category: string, then time, then number.
    if (
      OracleColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.CBLOB_TYPE.contains(dbType.toLowerCase())
    ) {
      return GeneralFieldTypeEnum.STRING;
    } else if (
      OracleColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
    ) {
      return GeneralFieldTypeEnum.TIME;
    } else if (
      OracleColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase()) ||
      OracleColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())
    ) {
      return GeneralFieldTypeEnum.NUMBER;
    }

    return null;
  }

  @Override
  public TimeTypeEnum convertTimeType(String dbType) {
    // As in convert, the name is stripped of parentheses first, so "TIMESTAMP(6)" is looked up
    // as "TIMESTAMP".
    Matcher matcher = PATTERN_NO_PARENTHESIS.matcher(dbType);
    dbType = matcher.matches() ? matcher.group(1) : dbType;
    if (OracleColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())) {
      return TimeTypeEnum.DATE;
    } else if (
      OracleColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
    ) {
      return TimeTypeEnum.TIMESTAMP;
    }
    return null;
  }

}
