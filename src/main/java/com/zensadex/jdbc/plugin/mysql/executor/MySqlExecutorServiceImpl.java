/*
 * Runs SQL on the JDBC connection it was built with. execute passes the whole result set to
 * SqlDataHandelUtils. executeQuery binds positional parameters and collects each row as a list of
 * column values. executeUpdate returns the affected count, and getTotalCount reads the first
 * column of the first row. Statements and result sets are closed by try-with-resources, the
 * connection stays open, and SQLException is turned into JdbcException with the message only.
 */
package com.zensadex.jdbc.plugin.mysql.executor;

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
public class MySqlExecutorServiceImpl implements IExecutorService {

    /**
     * Supplied by the plugin and never closed by this class.
     */
    private final Connection connection;

    public MySqlExecutorServiceImpl(Connection connection) {
        this.connection = connection;
    }

    @MethodInterceptor
    @Override
    public Object execute(String sql) throws JdbcException {
        // Every failure, including the empty-SQL check, is rethrown as a JdbcException carrying
        // only the message; the statement and result set are closed once the result is handled.
        try {
            // StringUtils.isEmpty does not treat whitespace-only SQL as empty, unlike the trim
            // checks in the other methods, so such SQL reaches the driver.
            if (StringUtils.isEmpty(sql)){
                throw new JdbcException("执行的sql不能为空");
            }

            try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
                 ResultSet resultSet = preparedStatement.executeQuery()) {
                return SqlDataHandelUtils.handleResData(resultSet);
            }
        }catch (Exception e){
            throw  new JdbcException(e.getMessage());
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
            // Parameters bind to 1-based JDBC indexes, so params[0] goes to index 1. A null or
            // empty array runs the statement without binding anything.
            if(params != null  &&  params.length > 0){
                for (int i = 0; i < params.length; i++) {
                    pstmt.setObject(i + 1, params[i]);
                }
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    List<Object> row = new ArrayList<>();
                    int columnCount = rs.getMetaData().getColumnCount();
                    for (int i = 1; i <= columnCount; i++) {
                        // getObject returns the driver's Java type for the column, and SQL NULL
                        // becomes a null element.
                        row.add(rs.getObject(i));
                    }
                    result.add(row);
                }
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }

        // A query that matches no rows gives an empty list, not null.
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
            // Following JDBC, this returns the row count for DML, or 0 for statements that return
            // nothing.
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

            if (rs.next()) {
                // Meant for a count query. If the first column holds SQL NULL, getLong returns 0.
                return rs.getLong(1);
            }
        }catch (SQLException e){
            throw new JdbcException(e.getMessage());
        }

        // A result with no rows also gives 0.
        return 0L;
    }
}
