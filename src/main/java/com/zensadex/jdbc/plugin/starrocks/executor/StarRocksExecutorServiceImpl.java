/*
 * Runs SQL over the JDBC connection given at construction. Each method opens and closes its own
 * PreparedStatement and ResultSet but never closes the connection. execute hands the result set to
 * SqlDataHandelUtils.handleResData, and executeQuery binds positional parameters and returns rows
 * as lists of column values. executeUpdate returns the affected row count, and getTotalCount reads
 * one number from the first row. Failures are rethrown as JdbcException carrying only the original
 * message.
 */
package com.zensadex.jdbc.plugin.starrocks.executor;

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
 * StarRocks执行器实现类
 */
@ServiceInterceptor
public class StarRocksExecutorServiceImpl implements IExecutorService {

    /**
     * Shared by every call. The constructor does not check it, so the per-method checks are what
     * reject a null connection.
     */
    private final Connection connection;

    public StarRocksExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }


    @Override
    @MethodInterceptor
    public Object execute(String sql) throws JdbcException {
        // isEmpty rejects null and "" but, unlike the trim checks in the other methods, lets
        // whitespace-only SQL through. A null connection here ends up in the catch below rather
        // than in an explicit check.
        if (StringUtils.isEmpty(sql)) {
            throw new JdbcException("执行的sql不能为空");
        }
        try {
            // The result set is closed first, then the statement, even when handleResData throws.
            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                ResultSet resultSet = preparedStatement.executeQuery()) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 执行查询并返回结果集
     *
     * @param sql    SQL查询语句
     * @param params 查询参数
     * @return 查询结果列表
     * @throws JdbcException 如果执行过程中出现错误
     */
    @Override
    @MethodInterceptor
    public List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException {
        if (this.connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 查询语句不能为空");
        }

        List<List<Object>> result = new ArrayList<>();
        
        try (PreparedStatement pstmt = this.connection.prepareStatement(sql)) {
            
            // params[i] binds to 1-based placeholder i+1, so {5, "x"} sets ?1=5 and ?2="x". A null
            // or empty array runs the statement with nothing bound.
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    // Each row list has one entry per column in column order, with null for SQL
                    // NULL.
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
        // Empty when the query returns no rows.
        return result;
    }

    /**
     * 执行更新语句
     *
     * @param sql SQL 更新语句
     * @return 更新的行数
     * @throws JdbcException 如果执行过程中出现错误
     */
    @Override
    @MethodInterceptor
    public int executeUpdate(String sql) throws JdbcException {
        if (this.connection == null) {
            throw new JdbcException("连接配置信息不能为空");
        }
        
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL 更新语句不能为空");
        }
        
        try (PreparedStatement pstmt = this.connection.prepareStatement(sql)) {
            // For statements that return nothing, JDBC reports 0.
            return pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取总记录数
     *
     * @param sql 计算总数的 SQL 语句
     * @return 总记录数
     * @throws JdbcException 如果执行过程中出现错误
     */
    @Override
    @MethodInterceptor
    public Long getTotalCount(String sql) throws JdbcException {
        if (this.connection == null || sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("连接信息或SQL语句不能为空");
        }

        try (PreparedStatement ps = this.connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            // Only the first column of the first row is read, so a count query returning 42 gives
            // 42L. getLong turns SQL NULL into 0, and no row at all also gives 0L.
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;

        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
