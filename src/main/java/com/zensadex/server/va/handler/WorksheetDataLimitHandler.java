/*
 * Keeps a list of WorksheetDataLimitVO in one database column as JSON text and rebuilds it when
 * MyBatis reads the row. setNonNullParameter binds the JSON string made by toJson. All three
 * getNullableResult overloads read the column as text and delegate to parse. The static mapper
 * serves both directions and is configured once in the static block.
 */
package com.zensadex.server.va.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetDataLimitVO;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class WorksheetDataLimitHandler extends BaseTypeHandler<List<WorksheetDataLimitVO>> {

    /**
     * One mapper for this handler class, configured when the class loads and reused for every
     * call.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {
        // Lets java.time values inside data-limit entries be converted to and from JSON.
        OBJECT_MAPPER.registerModule(new JavaTimeModule());
        // Keys with no matching field are ignored, so stored limits with extra properties do not
        // break the read.
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Only non-null lists reach this method; BaseTypeHandler binds SQL NULL for a null list. An
     * empty list is written as [].
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, List<WorksheetDataLimitVO> parameter,
                                    JdbcType jdbcType) throws SQLException {
        ps.setString(i, toJson(parameter));
    }

    @Override
    public List<WorksheetDataLimitVO> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public List<WorksheetDataLimitVO> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public List<WorksheetDataLimitVO> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private String toJson(List<WorksheetDataLimitVO> list) {
        try {
            return OBJECT_MAPPER.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize ColumnVO list", e);
        }
    }

    private List<WorksheetDataLimitVO> parse(String json) {
        // NULL or an empty string gives an immutable empty list, so callers always get a list,
        // though not one they can modify.
        if (json == null || json.isEmpty()) {
            return Collections.emptyList();
        }
        try {
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<WorksheetDataLimitVO>>() {
            });
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to parse ColumnVO list from JSON: " + json, e);
        }
    }
}
