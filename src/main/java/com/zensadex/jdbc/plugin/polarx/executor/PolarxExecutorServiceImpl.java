/*
 * Runs SQL against one JDBC Connection given at construction and turns results into plain Java
 * values. execute passes a result set to SqlDataHandelUtils, executeQuery binds positional
 * parameters and returns rows as lists, executeUpdate returns an affected-row count and
 * getTotalCount reads a single number. Each method opens and closes its own statement and result
 * set but leaves the shared connection open, and SQLExceptions surface as JdbcException carrying
 * only the original message.
 */
package com.zensadex.jdbc.plugin.polarx.executor;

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
public class PolarxExecutorServiceImpl implements IExecutorService {

    /**
     * Shared by every call and never closed in this class; whoever passed it in owns its lifetime.
     */
    private final Connection connection;

    public PolarxExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        // Any exception, including the empty-SQL check, is rethrown as a JdbcException carrying
        // only the message. The statement and result set here are closed before this method returns.
        try {
            if (StringUtils.isEmpty(sql)) {
                throw new JdbcException("执行的sql不能为空");
            }
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery()) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    @Override
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }
        List<List<Object>> result = new ArrayList<>();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // 设置查询参数
            if (params != null && params.length > 0) {
                // JDBC parameter indexes start at 1, so params[0] binds the first ? placeholder;
                // null or empty params runs the SQL with nothing bound.
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            // 执行查询
            try (ResultSet rs = pstmt.executeQuery()) {
                // 处理结果集
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // The column count comes from the result set metadata, so each row list holds
                    // every selected column in select order, with values left as the driver's Java
                    // objects.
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

    @MethodInterceptor
    @Override
    public int executeUpdate(String sql) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }

        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // The count comes from the driver, e.g. 3 for an UPDATE that touches three rows.
            int rowsAffected = pstmt.executeUpdate();
            return rowsAffected;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
    @MethodInterceptor
    @Override
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }

        try(PreparedStatement ps = connection.prepareStatement(sql);
            ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row is read, so the SQL should be a count-style
            // query; an empty result gives 0, and a SQL NULL also reads as 0 through getLong.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
