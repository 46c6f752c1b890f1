/*
 * Maps a raw PostgreSQL column type name to a general field category and, for temporal types, to a
 * finer time kind. It lower-cases the name and tests it against the type sets in
 * AmazonPostgresColumnDataTypeConstant.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.AmazonPostgresColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

/**
 * <p>
 * Amazon PostgreSQL字段类型转换服务实现类
 * </p>
 */
public  class  AmazonPostgresqlFieldTypeConverterServiceImpl implements FieldTypeConverterService {

    /**
     * Sets are tested in a fixed order: string first, then date, time and datetime, then the
     * numeric sets, and the first hit wins. For example, 'TIMESTAMP' is looked up as 'timestamp'.
     * A name found in no set gives null, and a null name throws NullPointerException from
     * toLowerCase.
     */
    @Override
    public GeneralFieldTypeEnum convert(String dbType){
        if(AmazonPostgresColumnDataTypeConstant.STRING_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.STRING;
        } else if (AmazonPostgresColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.TIME;
        } else if (AmazonPostgresColumnDataTypeConstant.INT_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.LONG_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.FLOAT_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType.toLowerCase())
                || AmazonPostgresColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType.toLowerCase())){
            return GeneralFieldTypeEnum.NUMBER;
        }
        return null;
    }

    /**
     * TIME_TYPE is checked before DATETIME_TYPE and DATE_TYPE, so a name present in more than one
     * of these sets resolves to the first match; unknown names return null.
     */
    @Override
    public TimeTypeEnum convertTimeType(String dbType) {
        if(AmazonPostgresColumnDataTypeConstant.TIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIME;
        }  else if (AmazonPostgresColumnDataTypeConstant.DATETIME_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.TIMESTAMP;
        } else if(AmazonPostgresColumnDataTypeConstant.DATE_TYPE.contains(dbType.toLowerCase())){
            return TimeTypeEnum.DATE;
        }
        return null;
    }
}
