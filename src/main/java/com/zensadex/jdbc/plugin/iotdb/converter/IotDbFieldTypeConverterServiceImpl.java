/*
 * Maps an IoTDB column type name to a general field category by looking it up, lowercased, in
 * constant type sets. convertTimeType narrows this further for timestamp types.
 */
package com.zensadex.jdbc.plugin.iotdb.converter;

import com.zensadex.jdbc.plugin.common.constant.convert.IotDbColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;

public class IotDbFieldTypeConverterServiceImpl implements FieldTypeConverterService {
    @Override
    public GeneralFieldTypeEnum convert(String sourceType) {
        if (sourceType == null) {
           return null;
        }
        // Lookups use the lowercase form, so "TIMESTAMP" and "timestamp" are checked the same way.
        String dbType = sourceType.toLowerCase();

        // check is string type or blob
        if (IotDbColumnDataTypeConstant.STRING_TYPE.contains(dbType) || IotDbColumnDataTypeConstant.BLOB_TYPE.contains(dbType)) {
            return GeneralFieldTypeEnum.STRING;
        }

        // check is time type
        if(IotDbColumnDataTypeConstant.TIMESTAMP_TYPE.contains(dbType)) {
            return GeneralFieldTypeEnum.TIME;
        }

        // check is number type
        if (IotDbColumnDataTypeConstant.NUMERIC_TYPES.contains(dbType)) {
            return GeneralFieldTypeEnum.NUMBER;
        }

        // An unrecognised type gives null, the same result as a null input.
        return null;
    }

    @Override
    public TimeTypeEnum convertTimeType(String sourceType) {
        if (sourceType == null) {
            return null;
        }

        String dbType = sourceType.toLowerCase();

        if(IotDbColumnDataTypeConstant.TIMESTAMP_TYPE.contains(dbType)) {
            return TimeTypeEnum.TIMESTAMP;
        }

        // Only names in the timestamp set give a result; every other name gives null.
        return null;
    }
}
