/*
 * Formats LocalDateTime values as second-precision text for the BaseRule contract.
 */
package com.zensadex.starter.web.rule;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * LocalDateTime 转 yyyy-MM-dd HH:mm:ss 字符串；null 仍为 null
 */
public class LocalDateTimeToStringRule extends BaseRule {

    /**
     * DateTimeFormatter is immutable, so one shared instance can serve every call.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String apply(Object value) {
        // Fractional seconds are dropped. A non-null value that is not a LocalDateTime throws
        // ClassCastException.
        return value == null ? null : FORMATTER.format((LocalDateTime) value);
    }
}
