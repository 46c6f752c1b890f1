/*
 * Runs SQL against the single JDBC connection given at construction. There are four entry points:
 * a generic query, a parameterized query returning rows as lists, an update, and a count query.
 * Each opens its own `PreparedStatement` and closes it with try-with-resources, but never closes
 * the connection. `SQLException`s are rethrown as `JdbcException` carrying only the original
 * message, so the cause chain is not kept. Each method is marked for interception by
 * `@MethodInterceptor` on a `@ServiceInterceptor` class.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql.executor;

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
public class TdsqlMySqlExecutorServiceImpl implements IExecutorService {

    /**
     * The connection is borrowed from the plugin and never closed here.
     */
    private final Connection connection;

    public TdsqlMySqlExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @MethodInterceptor
    public Object execute(String sql) throws JdbcException {
        // The broad catch also catches the empty-SQL `JdbcException` thrown just below, and
        // rethrows it as a new `JdbcException` with the same message.
        try {
            if (StringUtils.isEmpty(sql)) {
                throw new JdbcException("执行的sql不能为空");
            }

            // The statement and result set here are closed once the data has been handled.
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery()) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }

        List<List<Object>> result = new ArrayList<>();
        // Parameters are bound by position starting at 1, matching JDBC's 1-based indexes, so
        // params[0] fills the first `?`.
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // The column count is read again for each row. An empty result set returns an
                    // empty list, not null.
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
    public int executeUpdate(String sql) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }

        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {

            // Returns the affected-row count the driver reports. No parameters are bound, so the
            // SQL must be complete as given.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }
        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            // Only the first column of the first row is read, for example the value of `SELECT
            // COUNT(*)`. No rows yields 0, and a SQL NULL also reads as 0 through `getLong`.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

}
