/*
 * Runs SQL on the connection handed in at construction, which KingBasePlugin.bindConnection
 * supplies. Every method rejects empty SQL and opens its own PreparedStatement in
 * try-with-resources, so the statement and result set are closed. Failures are rethrown as
 * JdbcException carrying the original message. The connection itself is left open and belongs to
 * the caller. Results come back as the shape built by SqlDataHandelUtils, a list of rows, an
 * update count, or a single count value.
 */
package com.zensadex.jdbc.plugin.kingbase.executor;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.utils.SqlDataHandelUtils;
import com.zensadex.jdbc.plugin.core.annotation.MethodInterceptor;
import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@ServiceInterceptor
public class KingBaseExecutorServiceImpl implements IExecutorService {

    /**
     * Used by all methods; it may be null, which every method except execute rejects explicitly.
     */
    private final Connection connection;

    public KingBaseExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @Override
    @MethodInterceptor
    public Object execute(String sql) throws JdbcException {
        // isEmpty rejects null and "" but not whitespace-only SQL, unlike the trim checks in the
        // other methods.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                ResultSet resultSet = preparedStatement.executeQuery()) {
             return SqlDataHandelUtils.handleResData(resultSet);
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }


    @Override
    @MethodInterceptor
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (connection == null) throw new JdbcException("连接配置信息不能为空");
        if (sql == null || sql.trim().isEmpty()) throw new JdbcException("SQL 查询语句不能为空");
        List<List<Object>> result = new ArrayList<>();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Parameters bind in array order to 1-based placeholders, so params[0] fills the first
            // ?; a null or empty array binds nothing.
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // Each row is a list of getObject values in column order, e.g. two rows of
                    // (id, name) give [[1, "a"], [2, "b"]]; a query with no rows gives an empty
                    // list.
                    int columnCount = rs.getMetaData().getColumnCount();
                    for (int i = 1; i <= columnCount; i++) {
                        row.add(rs.getObject(i));
                    }
                    result.add(row);
                }
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }

        return result;
    }

    @Override
    @MethodInterceptor
    public int executeUpdate(String sql) throws JdbcException {
        if (connection == null) throw new JdbcException("连接配置信息不能为空");
        if (sql == null || sql.trim().isEmpty()) throw new JdbcException("SQL 更新语句不能为空");
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Returns the affected-row count reported by the driver.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    @MethodInterceptor
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }
        try (PreparedStatement ps = connection.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            // Reads the first column of the first row as a long, e.g. 42 from SELECT COUNT(1) ...;
            // a query with no rows yields 0 instead of failing.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage()); 
        }
    }

}
