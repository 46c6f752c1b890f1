/*
 * Runs SQL on the connection passed to the constructor, with one PreparedStatement per call closed
 * by try-with-resources. The connection itself is never closed here. Each method checks its input
 * first and rethrows SQL failures as JdbcException with only the original message. The methods
 * return, in turn, a result shaped by SqlDataHandelUtils, rows as lists of column values, an
 * update count, or a single count value.
 */
package com.zensadex.jdbc.plugin.amazonmysql.executor;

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
public class AmazonMySqlExecutorServiceImpl implements IExecutorService {
    private final Connection connection;

    public AmazonMySqlExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @MethodInterceptor
    public Object execute(String sql) throws JdbcException {
        try {
            // isEmpty rejects only null and "", so unlike the trim checks in the other methods,
            // whitespace-only SQL reaches the driver here.
            if (StringUtils.isEmpty(sql)){
                throw new JdbcException("执行的sql不能为空");
            }
            // The statement and result set are closed once handled, and every failure, including the
            // empty-SQL one, is rethrown as a JdbcException carrying only the message.
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery()) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 简单的SQL执行
     *
     * @param sql    SQL 语句
     * @param params 参数数组
     * @return 执行结果
     */
    @MethodInterceptor
    @Override
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        // 参数校验
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }
        List<List<Object>> result = new ArrayList<>();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // 设置参数
            if (params != null && params.length > 0) {
                // JDBC parameters start at 1, so params {5, "x"} bind 5 to the first placeholder
                // and "x" to the second.
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    int columnCount = rs.getMetaData().getColumnCount();
                    // Values are added in column order as returned by getObject, so each row list
                    // has as many entries as the query has columns.
                    for (int i = 1; i <= columnCount; i++) {
                        row.add(rs.getObject(i));
                    }
                    result.add(row);
                }
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped here; runtime exceptions from the driver propagate
            // unchanged.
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
            // Returns the driver's affected row count for the single statement.
            return pstmt.executeUpdate();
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

        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row is read; with no rows the result is 0, and a
            // SQL NULL also reads as 0 through getLong.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
