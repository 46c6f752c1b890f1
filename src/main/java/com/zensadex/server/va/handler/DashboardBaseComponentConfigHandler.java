/*
 * Keeps one BaseComponentContentVO in a database column as JSON text and rebuilds it when MyBatis
 * reads the column. Writes serialize the object with the shared static mapper. Every read path
 * passes the column string to parse, which first reads it as plain JSON. If Jackson rejects that
 * text, parse strips backslash escaping and tries once more, and throws only if both attempts
 * fail.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.dashboard.base.BaseComponentContentVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DashboardBaseComponentConfigHandler extends BaseTypeHandler<BaseComponentContentVO> {
    private static final Logger log = LoggerFactory.getLogger(DashboardBaseComponentConfigHandler.class);
    /**
     * One mapper per class, configured in the static block and used for both writing and reading.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Properties with no matching field in BaseComponentContentVO are ignored rather than
        // rejected.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * BaseTypeHandler calls this only for a non-null object, and writes SQL NULL for null by
     * itself.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, BaseComponentContentVO parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public BaseComponentContentVO getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public BaseComponentContentVO getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public BaseComponentContentVO getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(BaseComponentContentVO list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private BaseComponentContentVO parse(String json) {
        // Unlike the list handlers, a NULL or empty column gives null here, not an empty object.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // 首先尝试直接解析
            return OBJECT_MAPPER.readValue(json, new TypeReference<BaseComponentContentVO>() {});
        } catch (JsonProcessingException e) {
            // The raw text is logged at warn level before the retry, so escaped values leave a
            // trace even when the second attempt succeeds.
            log.warn("Failed to parse BaseComponentContentVO from JSON directly, trying to handle escaped JSON: {}", json);
            try {
                // 如果直接解析失败，尝试处理转义字符后再次解析
                String unescapedJson = json.replace("\\\"", "\"").replace("\\\\", "\\");
                return OBJECT_MAPPER.readValue(unescapedJson, new TypeReference<BaseComponentContentVO>() {});
            } catch (JsonProcessingException ex) {
                // Reached only when both attempts fail. The error carries the original column
                // text, not the unescaped copy, and is rethrown as an unchecked exception.
                log.error("Failed to parse BaseComponentContentVO from JSON: {}", json, ex);
                throw new RuntimeException("Failed to parse BaseComponentContentVO from JSON: " + json, ex);
            }
        }
    }
}
