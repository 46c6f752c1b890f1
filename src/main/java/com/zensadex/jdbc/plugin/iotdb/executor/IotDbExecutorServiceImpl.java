/*
 * Runs SQL over one JDBC connection fixed at construction. Each public method checks its input,
 * calls setUpSchema to apply the schema from DataSourceContextHolder, then prepares and runs the
 * statement, with try-with-resources closing the statement and result set. execute returns what
 * SqlDataHandelUtils builds from the result set. executeQuery returns rows as lists of column
 * values, executeUpdate returns the affected row count, and getTotalCount returns the first column
 * of the first row. SQL errors are rethrown as JdbcException carrying only the message.
 */
package com.zensadex.jdbc.plugin.iotdb.executor;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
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
 * IotDB 执行器服务实现
 */
@ServiceInterceptor
public class IotDbExecutorServiceImpl implements IExecutorService {
    /**
     * Supplied by the caller; this class never closes it.
     */
    private final Connection connection;

    public IotDbExecutorServiceImpl(Connection connection){
        this.connection = connection;
    }

    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        try {
            // sql为空则抛错
            if (StringUtils.isEmpty(sql)) {
                throw new JdbcException("执行的sql不能为空");
            }
            // 设置连接的schema
            this.setUpSchema();
            // 执行sql
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery()) {
                // The statement and result set are closed once the data has been handled.
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            // This also catches the JdbcException thrown above and rewraps it. Only the message is
            // kept, not the cause.
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    @Override
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        // Trimming first means whitespace-only SQL is rejected as well.
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }

        List<List<Object>> result = new ArrayList<>();
        // 设置连接的schema
        this.setUpSchema();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // 设置参数
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }

            // 执行查询
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // Read for each row, but the value comes from the same result set metadata
                    // every time.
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
        // A query with no rows returns an empty list, not null.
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
        // 设置连接的schema
        this.setUpSchema();
        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    @Override
    public Long getTotalCount(String dbSql) throws JdbcException {
        // 检查参数
        if (connection == null || dbSql == null || dbSql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }
        // 设置连接的schema
        this.setUpSchema();
        try (PreparedStatement ps = connection.prepareStatement(dbSql);
             ResultSet rs = ps.executeQuery()) {
            // A query with no row returns 0. getLong also returns 0 when the value is SQL NULL.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * A blank schema leaves the connection's current schema unchanged. A failure in setSchema is
     * swallowed, so the statement then runs against whatever schema the connection already has.
     */
    private void setUpSchema() {
        try {
            String schema = DataSourceContextHolder.getSchema();
            if (StringUtils.isNotBlank(schema)) {
                connection.setSchema(schema);
            }
        } catch (SQLException ignored){
        }
    }
}
