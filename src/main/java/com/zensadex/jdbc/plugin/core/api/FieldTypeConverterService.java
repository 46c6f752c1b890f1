/*
 * Maps a database-specific column type name to a general field type and, separately, to a time
 * type.
 */
package com.zensadex.jdbc.plugin.core.api;

import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;

/**
 * 数据库字段类型到通用类型的转换
 */
public interface FieldTypeConverterService {

    GeneralFieldTypeEnum convert(String dbType);

    TimeTypeEnum convertTimeType(String dbType);
}
