/*
 * Keeps a list of ChartTemplateMdSettingVO in one database column as JSON text and turns it back
 * into objects when MyBatis reads that column. Binding a parameter serializes the list through
 * toJson. Each of the three getNullableResult overloads reads the column as a string and hands it
 * to parse. Both directions use the same static mapper, which is set up in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateMdSettingVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ChartTemplateMdSettingListTypeHandler extends BaseTypeHandler<List<ChartTemplateMdSettingVO>> {
    /**
     * Shared by every instance of this handler and configured exactly once, in the static block
     * below.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Registers java.time support, so date and time fields in ChartTemplateMdSettingVO can be
        // written and read as JSON values.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Unknown JSON keys are ignored, so a stored setting with fields the class lacks still
        // deserializes.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Called only for non-null lists, because BaseTypeHandler writes SQL NULL itself. An empty
     * list is stored as the two-character text [].
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<ChartTemplateMdSettingVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<ChartTemplateMdSettingVO> getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<ChartTemplateMdSettingVO> getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<ChartTemplateMdSettingVO> getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<ChartTemplateMdSettingVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ChartTemplateConfigVO list", e);
        }
    }

    private List<ChartTemplateMdSettingVO> parse(String json) {
        // Both NULL and an empty string map to an immutable empty list, so a stored [] and a
        // missing value look the same to callers.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<ChartTemplateMdSettingVO>>() {});
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
