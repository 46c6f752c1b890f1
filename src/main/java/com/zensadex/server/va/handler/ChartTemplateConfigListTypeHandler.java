/*
 * Keeps a list of ChartTemplateConfigVO in one database column as JSON text and rebuilds the list
 * when MyBatis reads the column. Writes go from setNonNullParameter through toJson. All three read
 * paths pass the column string to parse. Both directions use the one static Jackson mapper, which
 * the static block configures when the class loads.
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

public class ChartTemplateConfigListTypeHandler extends BaseTypeHandler<List<ChartTemplateConfigVO>> {
    /**
     * A single mapper for this handler class, configured once when the class loads and then used
     * for every write and read.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // JSON properties that ChartTemplateConfigVO has no field for are skipped instead of
        // failing the read, so stored rows with extra keys still load.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * BaseTypeHandler sends only non-null lists here, and a null list is written as SQL NULL
     * before this method is reached.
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
            throw new RuntimeException("Failed to serialize ChartTemplateConfigVO list", e);
        }
    }

    private List<ChartTemplateConfigVO> parse(String json) {
        // A SQL NULL or an empty string comes back as an immutable empty list rather than null, so
        // callers can iterate without a null check but cannot add to the result.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<ChartTemplateConfigVO>>() {});
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
