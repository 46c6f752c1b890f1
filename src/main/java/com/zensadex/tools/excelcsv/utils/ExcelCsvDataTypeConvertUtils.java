/*
 * Classifies a column from sample rows as number, time or text. Both infer methods skip row 0 as
 * the title and decide by the first later row whose value is non-null and non-blank, testing
 * isDecimal before isDateTime. isDateTime tries Hutool's DateUtil.parse and, if that throws, the
 * three fixed time patterns. inferFieldType returns DataTypeEnum codes, while inferDataType
 * returns the names DECIMAL, DATE or VARCHAR for the same cases.
 */
package com.zensadex.tools.excelcsv.utils;

import cn.hutool.core.date.DateUtil;

import com.zensadex.tools.excelcsv.enums.DataTypeEnum;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 数据类型判断转换Util类
 */
public final class ExcelCsvDataTypeConvertUtils {
    /** 特殊时间格式化模版 */
    private static final String[] SPECIAL_TIME_FORMATTERS = {
        "HH-mm-ss", "HH/mm/ss", "HH时mm分ss秒"
    };
    /**
     * 判断字段的数据类型
     * @param sampleData 样本数据
     * @param fieldName 字段名称
     * @return 字段的数据类型
     */
    public static Integer inferFieldType(List<Map<String, Object>> sampleData, String fieldName) {
        // 从第2行开始计算字段的类型，第1行为title
        for (int i = 1; i < sampleData.size(); i++) {
            // With one row or none, the loop never runs and STRING is returned.
            Map<String, Object> row = sampleData.get(i);
            Object value = row.get(fieldName);

            if (value == null) {
                continue; // 忽略空值
            }

            String valueStr = value.toString().trim();

            if (valueStr.isEmpty()) {
                continue; // 忽略空字符串
            }

            // Only the first non-blank value decides: values "", "12", "abc" give NUMBER because
            // "12" is reached first. Since the number test runs first, any string BigDecimal
            // accepts is a number even if DateUtil could also parse it.
            if (isDecimal(valueStr)) {
                return DataTypeEnum.NUMBER.getCode(); // 数值则为NUMBER
            }

            if (isDateTime(valueStr)) {
                return DataTypeEnum.TIME.getCode(); // 是日期时间则为TIME
            }

            // 非数值、非时间则为STRING
            return DataTypeEnum.STRING.getCode();
        }

        // 所有样本值都是空值,默认STRING
        return DataTypeEnum.STRING.getCode();
    }

    /**
     * 判断字段的数据类型
     * @param sampleData 样本数据
     * @param fieldName 字段名称
     * @return 字段的数据类型
     */
    public static String inferDataType(List<Map<String, Object>> sampleData, String fieldName) {
        // 从第2行开始计算字段的类型，第1行为title
        for (int i = 1; i < sampleData.size(); i++) {
            Map<String, Object> row = sampleData.get(i);
            Object value = row.get(fieldName);

            if (value == null) {
                continue; // 忽略空值
            }

            String valueStr = value.toString().trim();

            if (valueStr.isEmpty()) {
                continue; // 忽略空字符串
            }

            // Same order and rules as inferFieldType, only with different return values.
            if (isDecimal(valueStr)) {
                return "DECIMAL"; // 数值则为DECIMAL
            }

            if (isDateTime(valueStr)) {
                return "DATE"; // 是日期时间则为DATE
            }

            // 非数值、非时间则为VARCHAR
            return "VARCHAR";
        }

        // 所有样本值都是空值，默认VARCHAR
        return "VARCHAR";
    }

    /**
     * 判断字符串是否可以转换为数字
     * @param str 字符串
     * @return 是否可以转换为数字
     */
    public static boolean isDecimal(String str) {
        try {
            // BigDecimal accepts a sign, a fraction and exponent form such as "1e3", but throws on
            // "1,000" or on surrounding spaces.
            new BigDecimal(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断字符串是否为时间
     * @param str 字符串
     * @return 是否为字符串为时间
     */
    public static boolean isDateTime(String str) {
        if (str == null || str.trim().isEmpty()) {
            return false; // 空值或空白字符串直接返回false
        }
        try {
            // 尝试解析日期时间
            DateUtil.parse(str.trim());
            return true;
        } catch (Exception ignore) {
            // 如果解析失败，尝试特殊时间格式
            return isSpecialTime(str);
        }
    }

    /**
     * 判断字符串是否为特殊格式化: HH-mm-ss、HH/mm/ss、HH时mm分ss秒 格式化的时间
     * @param str 字符串
     * @return 是否为特殊格式化的时间
     */
    private static boolean isSpecialTime(String str) {
        // Patterns are tried in order and the first that parses returns true; for example
        // "08-30-00" is tried against HH-mm-ss first.
        for (String specialFormatter: SPECIAL_TIME_FORMATTERS) {
            try {
                // 尝试解析日期时间
                DateUtil.parse(str, specialFormatter);
                return true;
            } catch (Exception ignore) { }

        }
        return false;
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ExcelCsvDataTypeConvertUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
