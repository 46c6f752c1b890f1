/*
 * Parses free-form date text with Hutool into a LocalDate that is never null.
 */
package com.zensadex.jdbc.plugin.common.utils;

import java.time.LocalDate;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 解析失败时使用的默认日期
     */
    public static final LocalDate DEFAULT_DATE = LocalDate.of(1970, 1, 1);

    /**
     * 解析日期字符串（如 2024-01-02、2024-01-02 10:00:00、2024/01/02），解析失败返回默认日期，从不返回 null
     */
    public static LocalDate parseLocalDateWithDefault(String value) {
        if (value == null || value.isBlank()) {
            return DEFAULT_DATE;
        }
        try {
            // Blank input or any parse failure maps to 1970-01-01, so callers cannot tell bad
            // input from that real date.
            return cn.hutool.core.date.DateUtil.parse(value.trim()).toLocalDateTime().toLocalDate();
        } catch (Exception e) {
            return DEFAULT_DATE;
        }
    }
}
