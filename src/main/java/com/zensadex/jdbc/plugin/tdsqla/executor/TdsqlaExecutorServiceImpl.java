/*
 * Runs SQL against the Connection handed in at construction and returns rows or counts. execute
 * passes the whole ResultSet to SqlDataHandelUtils. executeQuery binds positional parameters and
 * copies each row into a list of column values. executeUpdate returns the affected-row count, and
 * getTotalCount reads the first column of the first row. Each method opens its own
 * PreparedStatement in try-with-resources, so statements and result sets close on return or
 * failure while the connection stays open for later calls; failures are rethrown as JdbcException
 * carrying only the message.
 */
package com.zensadex.jdbc.plugin.tdsqla.executor;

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
 * TDSQL-A执行服务实现
 * 用于执行TDSQL-A数据库的SQL语句
 */
@ServiceInterceptor
public class TdsqlaExecutorServiceImpl implements IExecutorService {

    /**
     * Shared by all methods. This class does not close it, so it outlives each call.
     */
    private final Connection connection;

    /**
     * 构造函数，注入数据库连接
     *
     * @param connection 数据库连接
     */
    public TdsqlaExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    /**
     * 执行SQL语句
     *
     * @param sql SQL语句
     * @return 执行结果
     */
    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        // Only null or empty SQL is rejected here; a blank string such as " " passes, unlike in
        // the other methods, which trim first. A null connection is not checked in this method;
        // prepareStatement then throws inside the try and the error surfaces as JdbcException.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try {
            // executeQuery is used, so a statement that produces no result set fails here and is
            // reported as JdbcException.
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery();) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 执行SQL查询
     *
     * @param sql    SQL查询语句
     * @param params 查询参数
     * @return 查询结果列表
     */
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
        try {
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
                // JDBC parameter indexes start at 1, so params[0] binds to the first placeholder.
                // A null or empty array runs the SQL with no bindings.
                if (params != null && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        pstmt.setObject(i + 1, params[i]);
                    }
                }
                try (ResultSet rs = pstmt.executeQuery()) {
                    while (rs.next()) {
                        List<Object> row = new ArrayList<>();
                        // Each row list holds columnCount values in select order; for example,
                        // SELECT id, name yields [id, name] for every row.
                        int columnCount = rs.getMetaData().getColumnCount();
                        for (int i = 1; i <= columnCount; i++) {
                            row.add(rs.getObject(i));
                        }
                        result.add(row);
                    }
                }
            }
            // An empty result set yields an empty list, not null.
            return result;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 执行SQL更新
     *
     * @param sql SQL更新语句
     * @return 影响的行数
     */
    @Override
    @MethodInterceptor
    public int executeUpdate(String sql) throws JdbcException {
        if (connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }
        try {
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
                // Parameters are not bound here, so any values must already be written into the
                // SQL text.
                return pstmt.executeUpdate();
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取总记录数
     *
     * @param sql SQL查询语句
     * @return 总记录数
     */
    @Override
    @MethodInterceptor
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }
        try {
            try (PreparedStatement ps = connection.prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {
                // Suited to a single-value query such as the one wrapWithCountSql builds. With no
                // rows the count is 0, and a SQL NULL also reads as 0 through getLong.
                if (rs.next()) {
                    return rs.getLong(1);
                }
                return 0L;
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
