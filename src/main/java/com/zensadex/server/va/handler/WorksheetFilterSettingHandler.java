/*
 * Keeps a list of WorksheetFilterSettingVO in one database column as JSON text and rebuilds the
 * list when MyBatis reads the column. Binding a parameter runs the list through toJson into
 * setString. Each of the three read overloads pulls the column as a string and passes it to parse.
 * Both paths share the static Jackson mapper, configured once in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFilterSettingVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorksheetFilterSettingHandler extends BaseTypeHandler<List<WorksheetFilterSettingVO>> {

    /**
     * Shared by all instances and fully configured in the static block before any conversion runs.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Registers java.time support so date and time values in filter settings survive the JSON
        // round trip.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Stored filter JSON may hold keys the class lacks, and these are ignored instead of
        // aborting the read.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * BaseTypeHandler sends only non-null lists here and writes SQL NULL for a null one.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<WorksheetFilterSettingVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<WorksheetFilterSettingVO> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<WorksheetFilterSettingVO> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<WorksheetFilterSettingVO> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<WorksheetFilterSettingVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private List<WorksheetFilterSettingVO> parse(String json) {
        // A NULL or empty column returns an immutable empty list, so an absent filter set reads as
        // no filters rather than null.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<WorksheetFilterSettingVO>>() {
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
