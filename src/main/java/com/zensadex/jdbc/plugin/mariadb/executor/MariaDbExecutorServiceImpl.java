/*
 * Runs SQL against the single connection given at construction, in four shapes. These are an
 * arbitrary query converted by SqlDataHandelUtils, a parameterised query returned as rows of
 * column values, an update returning the affected row count, and a count query reduced to one
 * long. Each call opens and closes its own statement and result set through try-with-resources but
 * leaves the connection open. JDBC failures surface as JdbcException carrying only the original
 * message.
 */
package com.zensadex.jdbc.plugin.mariadb.executor;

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
 * @description mariadb 执行服务实现
 */
@ServiceInterceptor  // 启用整个执行服务的拦截
public class MariaDbExecutorServiceImpl implements IExecutorService {
    /**
     * Shared by all calls and never closed by this class.
     */
    private final Connection connection;

    public MariaDbExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        // Rejects null or empty text only; whitespace-only SQL passes this check and is sent to
        // the driver.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
             ResultSet resultSet = preparedStatement.executeQuery()) {
            return SqlDataHandelUtils.handleResData(resultSet);
        } catch (Exception e) {
            // Any exception, not only SQLException, is wrapped, and only its message is passed on.
            throw new JdbcException(e.getMessage());
        }
    }

    @MethodInterceptor
    @Override
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if(connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        if(sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }

        List<List<Object>> result = new ArrayList<>();

        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // 设置查询参数
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    // JDBC parameter indexes start at 1, so params[0] binds to the first ?
                    // placeholder. A null or empty array runs the statement with nothing bound.
                    pstmt.setObject(i + 1, params[i]);
                }
            }

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // Column count is read from the result metadata for every row, and values are
                    // kept in column order as getObject returns them. A query with no rows yields
                    // an empty list.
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
        if(connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }

        if(sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }


        try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
            // Returns the driver's affected-row count. No parameters are bound, so any values must
            // already be in the SQL text.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取数据总条数
     */
    @MethodInterceptor
    @Override
    public Long getTotalCount(String sql) throws JdbcException {
        if (connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }

        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            if (rs.next()) {
                // Only the first column of the first row is read; per JDBC, a SQL NULL there comes
                // back as 0.
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
        // Reached when the query returns no rows, so an empty result reads as a count of zero.
        return 0L;
    }
}
