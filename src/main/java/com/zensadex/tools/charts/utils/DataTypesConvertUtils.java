/*
 * Converts rows of chart query results so that each configured column value matches its declared
 * field type. convertDataByFieldType walks the rows, and convertRow rewrites each column in place
 * through convertFieldValue. That method hands the value to number rounding, time-format checking
 * or string conversion, after which measure columns are forced to Double or null. The static block
 * builds per-thread SimpleDateFormat instances, which isTimeFormat and parseToTime share. A failed
 * conversion surfaces as a ChartException and stops the whole batch.
 */
package com.zensadex.tools.charts.utils;

import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataTypesConvertUtils {
    // 定义Logger实例（建议使用SLF4J）
    private static final Logger log = LoggerFactory.getLogger(DataTypesConvertUtils.class);

    // 日期格式缓存（线程安全）
    private static final Map<String, ThreadLocal<SimpleDateFormat>> DATE_FORMAT_CACHE = new HashMap<>();

    // 常用日期格式列表
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd",
            "yyyy/MM/dd",
            "yyyyMMdd",
            "yyyy年MM月dd日",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy年MM月dd日 HH:mm:ss",
            "yyyy年MM月dd日 HH时mm分ss秒",
            "yyyy年MM月dd日HH时mm分ss秒",
            "HH:mm:ss",
            "HH-mm-ss",
            "HH/mm/ss",
            "HH时mm分ss秒"
    };

    /**
     * 初始化方法，创建日期格式缓存
     * 使用静态初始化块，确保初始化发生在类被任何线程访问之前
     */
    static {
        for (String pattern : DATE_PATTERNS) {
            DATE_FORMAT_CACHE.put(pattern, ThreadLocal.withInitial(() -> {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                // Strict parsing rejects out-of-range fields, such as month 13 under yyyy-MM-dd,
                // instead of rolling them over into the next year.
                sdf.setLenient(false);
                return sdf;
            }));
        }
    }

    /**
     * 根据字段类型转换数据值
     *
     * @param data    原始数据
     * @param columns 字段信息列表
     * @return 转换后的数据
     */
    public static List<Map<String, Object>> convertDataByFieldType(List<Map<String, Object>> data, List<ChartField> columns) {
        // Null or empty input on either side yields a new empty list.
        if (data == null || data.isEmpty() || columns == null || columns.isEmpty()) {
            return new ArrayList<>();
        }

        List<Map<String, Object>> convertedData = new ArrayList<>();

        for (Map<String, Object> row : data) {
            // convertRow mutates and returns the same map it was given, so the caller's rows are
            // changed as well.
            Map<String, Object> convertedRow = convertRow(row, columns);
            if (convertedRow == null) {
                continue;
            }
            convertedData.add(convertedRow);
        }

        return convertedData;
    }

    /**
     * 转换单行数据
     */
    private static Map<String, Object> convertRow(Map<String, Object> row, List<ChartField> columns) {
        for (ChartField column : columns) {
            String fieldName = column.getAlias();
            String originalFieldName = column.getOriginalAlias();
            Integer dataTypeCode = column.getDataType();
            Object fieldValue = row.get(fieldName);

            // The value is read under the alias but written back under the original alias when one
            // exists; with alias a and original alias b, the value at a is converted and stored at
            // b, and the entry at a stays in the map.
            fieldName = originalFieldName == null ? fieldName : originalFieldName;
            Object convertedValue = convertFieldValue(fieldValue, dataTypeCode);
            
            // 对于measure类型的字段，添加特殊处理
            if (column.getMdType().equals(MdTypeEnum.MEASURE.getType())) {
                // 将值转换为数字类型，如果不是数字则设置为null
                if (convertedValue instanceof String) {
                    String strValue = (String) convertedValue;
                    // 处理被引号包围的数字情况（如"0"或"999.86"）
                    if (strValue.startsWith("\"") && strValue.endsWith("\"") && strValue.length() > 1) {
                        strValue = strValue.substring(1, strValue.length() - 1);
                    }
                    convertedValue = isNumeric(strValue) ? Double.parseDouble(strValue) : null;
                } else if (convertedValue instanceof Number) {
                    convertedValue = ((Number) convertedValue).doubleValue();
                } else {
                    // Dates, nulls and any other non-numeric results become null for measure
                    // columns.
                    convertedValue = null;
                }
            }
            
            row.put(fieldName, convertedValue);
        }
        return row;
    }

    /**
     * 根据字段类型转换字段值
     *
     * @param value 原始值
     * @param dataTypeCode  字段类型枚举
     * @return 转换后的值
     */
    public static Object convertFieldValue(Object value, Integer dataTypeCode) {
        if (value == null || dataTypeCode == null) {
            return null;
        }
        try {
            GeneralFieldTypeEnum dataType = GeneralFieldTypeEnum.getDataType(dataTypeCode);
            // If the type lookup yields null, switching on it throws, and the catch below converts
            // that into a ChartException.
            switch (dataType) {
                case NUMBER:
                    return parseToNumber(value);
                case TIME:
                    return parseToTime(value);
                case STRING:
                    return value.toString();
                default:
                    return null;
            }
        } catch (Exception e) {
            // Every exception, including a ChartException from parseToNumber or parseToTime, is
            // printed and rethrown as a new ChartException that carries only the message, not the
            // cause.
            e.printStackTrace();
            throw new ChartException(e.getMessage());
        }
    }

    /**
     * 转换为数字类型，正数保留四位小数
     */
    public static Double parseToNumber(Object value) {
        double result;
        if (value instanceof Number) {
            result = ((Number) value).doubleValue();
        } else if (value instanceof String && isNumeric((String) value)) {
            result = Double.parseDouble((String) value);
        } else {
            throw new ChartException("非法的数值数据类型转换");
        }
        // 如果值大于0，则保留4位小数
        if (result > 0) {
            // Rounds half up to four places: 999.86789 becomes 9998678.9, rounds to 9998679 and
            // divides back to 999.8679; zero and negative values skip this step, so -1.23456 stays
            // as it is.
            result = Math.round(result * 10000) / 10000.0;
        }
        return result;
    }

    /**
     * 转换为时间类型 - 符合任一缓存格式时返回原字符串，否则尝试解析为日期
     */
    private static Object parseToTime(Object value) {
        String strValue = value.toString();

        // 首先检查是否符合任一缓存的日期/时间格式
        if (isTimeFormat(strValue)) {
            // A matching value is returned as the original string, not as a Date.
            return strValue;
        }

        // 尝试按日期格式解析，解析失败时抛出异常
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat sdf = DATE_FORMAT_CACHE.get(pattern).get();
                Object parsedDate = sdf.parse(strValue);
                log.info("Successfully parsed date with pattern '{}': {}", pattern, parsedDate);
                return parsedDate;
            } catch (ParseException e) {
                // Because isTimeFormat has already rejected every pattern, this parse fails as
                // well, and the ParseException becomes a ChartException.
                throw new ChartException("非法的日期数据类型转换");
            }
        }
        // 如果所有格式都无法解析，记录日志并返回null
        log.info("Failed to parse value to time with all patterns: {}", value);
        return null;
    }

    /**
     * 检查字符串是否符合任一缓存的日期/时间格式
     */
    private static boolean isTimeFormat(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        
        // HashMap key order is unspecified, but the result depends only on whether some pattern
        // matches; parse(String) may stop before the end of the text, so a valid prefix followed
        // by extra characters also counts as a time.
        for (String pattern : DATE_FORMAT_CACHE.keySet()) {
            try {
                SimpleDateFormat sdf = DATE_FORMAT_CACHE.get(pattern).get();
                sdf.parse(str);
                // 如果成功解析，返回true
                return true;
            } catch (ParseException e) {
                // 解析失败，继续尝试下一个格式
            }
        }
        
        return false;
    }

    /**
     * 判断字符串是否为数字
     */
    private static boolean isNumeric(String str) {
        try {
            // Accepts anything Double.parseDouble does, including surrounding whitespace, exponent
            // notation, NaN and Infinity; both callers pass only non-null strings.
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
