/*
 * Maps a database column type name to a general field category and, for temporal types, to a finer
 * time kind. Both methods lowercase the input, test it against the type groups in
 * PolarMysqlColumnDataTypeConstant in a fixed order, and return the first match, or null when
 * nothing matches.
 */
package com.zensadex.jdbc.plugin.polarmysql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.PolarMysqlColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class PolarMySqlFieldTypeConverterServiceImpl implements FieldTypeConverterService {
	@Override
	public GeneralFieldTypeEnum convert(String dbType) {
		// The string group is tested before the time and number groups, so a name listed in more
		// than one group comes back as STRING; a null dbType throws NullPointerException at
		// toLowerCase.
		if (PolarMysqlColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.BLOB_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.BINARY_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.SPACE_TYPE.contains(dbType.toLowerCase())) {
			return GeneralFieldTypeEnum.STRING;
		} else if (PolarMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())) {
			return GeneralFieldTypeEnum.TIME;
		} else if (PolarMysqlColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
				|| PolarMysqlColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())) {
			return GeneralFieldTypeEnum.NUMBER;
		}
		// An unrecognised type yields null rather than an exception, so callers must handle a
		// missing category.
		return null;
	}

	@Override
	public TimeTypeEnum convertTimeType(String dbType) {
		// TIME is tested before DATE, DATETIME and YEAR, and the first group containing the name
		// decides the result.
		if(PolarMysqlColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())){
			return TimeTypeEnum.TIME;
		}else if(PolarMysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())){
			return TimeTypeEnum.DATE;
		}else if(PolarMysqlColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
			return TimeTypeEnum.TIMESTAMP;
		}else if (PolarMysqlColumnDataTypeConstant.YEAR_TYPE.contains(dbType.toLowerCase())){
			return TimeTypeEnum.YEAR;
		}
		return null;
	}
}
