/*
 * Keeps a list of WorksheetChartAnnotationConfigVO in one database column as JSON text and
 * rebuilds the list on read. MyBatis calls setNonNullParameter to bind the serialized list. Each
 * getNullableResult overload fetches the column as a string and passes it to parse. Both
 * directions share the static Jackson mapper, configured once in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetChartAnnotationConfigVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorksheetChartAnnotationConfigHandler extends BaseTypeHandler<List<WorksheetChartAnnotationConfigVO>> {

    /**
     * Shared by every handler instance of this class. The static block finishes configuring it
     * before any method can run.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Adds java.time support so temporal fields in annotation configs serialize and parse.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Extra keys in stored JSON are ignored instead of causing the whole row to fail.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Only non-null lists arrive here, since BaseTypeHandler writes SQL NULL for a null parameter.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<WorksheetChartAnnotationConfigVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<WorksheetChartAnnotationConfigVO> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<WorksheetChartAnnotationConfigVO> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<WorksheetChartAnnotationConfigVO> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<WorksheetChartAnnotationConfigVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private List<WorksheetChartAnnotationConfigVO> parse(String json) {
        // NULL or empty text yields an immutable empty list, never null, so callers can loop
        // without a check but get an exception if they try to add.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<WorksheetChartAnnotationConfigVO>>() {
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
