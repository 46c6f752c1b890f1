/*
 * Keeps a list of ChartTemplateConfigVO in one database column as JSON text and rebuilds it when
 * MyBatis maps a result. Parameter binding runs the list through toJson. The three read overloads
 * differ only in where they get the string, and each gives it to parse. Both directions use one
 * static mapper, prepared in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateConfigVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorksheetChartTemplateConfigHandler extends BaseTypeHandler<List<ChartTemplateConfigVO>> {

    /**
     * Configured once at class load and then used for every conversion this handler does.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Registers java.time support so date and time fields round-trip through JSON.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Stored JSON may carry keys the class has no field for, and these are skipped rather than
        // failing the read.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * BaseTypeHandler handles a null list itself, so this method sees only non-null lists; an
     * empty list is stored as [].
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<ChartTemplateConfigVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<ChartTemplateConfigVO> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<ChartTemplateConfigVO> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<ChartTemplateConfigVO> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<ChartTemplateConfigVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private List<ChartTemplateConfigVO> parse(String json) {
        // A NULL column and an empty string both give an immutable empty list, so callers never
        // receive null from this handler.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<ChartTemplateConfigVO>>() {
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
