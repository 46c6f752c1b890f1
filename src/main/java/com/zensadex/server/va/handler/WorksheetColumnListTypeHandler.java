/*
 * Keeps a list of WorksheetColumnVO in one database column as JSON text and rebuilds it whenever
 * MyBatis reads the column. Writing goes through toJson from setNonNullParameter. The three read
 * overloads each take the column string and pass it to parse. One static Jackson mapper serves
 * both directions and is configured in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorksheetColumnListTypeHandler extends BaseTypeHandler<List<WorksheetColumnVO>> {

    /**
     * Shared across all instances and set up once by the static block before first use.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Needed so any java.time fields in column definitions can be written and read.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Unknown JSON keys are dropped silently, so stored column JSON with extra properties
        // still loads.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Reached only for a non-null list, because BaseTypeHandler turns a null parameter into SQL
     * NULL itself.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<WorksheetColumnVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<WorksheetColumnVO> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<WorksheetColumnVO> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<WorksheetColumnVO> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<WorksheetColumnVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private List<WorksheetColumnVO> parse(String json) {
        // A NULL or empty column becomes an immutable empty list, so a worksheet with no stored
        // columns reads as zero columns rather than null.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<WorksheetColumnVO>>() {
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
