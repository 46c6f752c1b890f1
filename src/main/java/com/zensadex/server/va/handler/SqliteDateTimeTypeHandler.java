/*
 * Converts LocalDateTime values to and from SQLite text for MyBatis. Writes go through
 * setNonNullParameter with one fixed pattern. All three read paths fetch the column as a string
 * and share parse, which returns null for null or blank text.
 */
package com.zensadex.server.va.handler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis type handler that stores LocalDateTime in SQLite as TEXT "yyyy-MM-dd HH:mm:ss.SSS", so
 * values sort as text. Reading also accepts a "T" separator, no or other fraction digits, and
 * numeric epoch milliseconds (as written by a JDBC Timestamp).
 */
public class SqliteDateTimeTypeHandler extends BaseTypeHandler<LocalDateTime> {

    /**
     * This pattern gives millisecond precision. Nanoseconds past the third fraction digit are
     * truncated on write, so 12:30:45.123456 is stored as 12:30:45.123.
     */
    private static final DateTimeFormatter WRITE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Between date and time there may be a space, a T, a space followed by a T, or nothing.
     * Seconds are optional and default to 0 when absent. The fraction accepts 0 to 9 digits after
     * a decimal point.
     */
    private static final DateTimeFormatter READ_FORMAT = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd")
            .optionalStart().appendLiteral(' ').optionalEnd()
            .optionalStart().appendLiteral('T').optionalEnd()
            .appendPattern("HH:mm[:ss]")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .toFormatter();

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, LocalDateTime parameter, JdbcType jdbcType)
            throws SQLException {
        ps.setString(i, WRITE_FORMAT.format(parameter));
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public LocalDateTime getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public LocalDateTime getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    /**
     * Trims the value first, then picks a branch: text made only of digits is treated as epoch
     * milliseconds, and everything else must match READ_FORMAT.
     */
    private static LocalDateTime parse(String value) throws SQLException {
        if (value == null || value.isBlank()) {
            return null;
        }
        String text = value.trim();
        if (text.chars().allMatch(Character::isDigit)) {
            // Milliseconds are converted in the JVM's default time zone, so the same stored number
            // yields different local times on servers in different zones. For example, 3600000 is
            // one hour after the epoch instant, shown in local time.
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(text)), ZoneId.systemDefault());
        }
        try {
            return LocalDateTime.parse(text, READ_FORMAT);
        } catch (RuntimeException e) {
            // The message quotes the untrimmed input, and the cause keeps the parse error for
            // diagnosis.
            throw new SQLException("无法解析日期时间: " + value, e);
        }
    }
}
