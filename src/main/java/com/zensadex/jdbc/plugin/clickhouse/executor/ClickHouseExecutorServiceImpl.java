/*
 * Runs SQL against the single JDBC connection handed in at construction, in four shapes: a generic
 * execute whose result format comes from SqlDataHandelUtils, a parameterized query returning rows
 * as lists of column values, an update returning the affected row count, and a count query
 * returning one long. Each method checks its input, opens its statement and result set in
 * try-with-resources so they are closed on every path, and reports failures as JdbcException
 * carrying only the message of the caught exception. The connection itself is never closed here.
 */
package com.zensadex.jdbc.plugin.clickhouse.executor;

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

/**
 * ClickHouseExecutorServiceImpl：执行器服务实现
 */
@ServiceInterceptor
public class ClickHouseExecutorServiceImpl implements IExecutorService {
    private final Connection connection;

    public ClickHouseExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @Override
    @MethodInterceptor
    public Object execute(String sql) throws JdbcException {
        // isEmpty rejects null and the empty string but passes whitespace-only SQL on to the
        // driver, while the other methods reject it through trim.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
             ResultSet resultSet = preparedStatement.executeQuery()) {
            return SqlDataHandelUtils.handleResData(resultSet);
        } catch (Exception e) {
            // Any exception, including runtime errors raised while SqlDataHandelUtils reads the
            // rows, is rethrown as JdbcException with its message.
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    @MethodInterceptor
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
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
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameters are 1-based, so params[0] binds the first placeholder; with
                    // null or empty params the SQL runs with no bindings.
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            // 执行查询
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // Values are read by column position 1 to columnCount through getObject, so
                    // each inner list has one entry per result column in select order, with Java
                    // types chosen by the driver.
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
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }
        // 执行更新，返回受影响的行数
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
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
        try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            // Only column 1 of the first row is read, so SELECT count() FROM t yields its count,
            // and a result with no rows gives 0.
            return rs.next() ? rs.getLong(1) : 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
