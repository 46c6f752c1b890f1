/*
 * Runs SQL on the connection given at construction and wraps each SQLException in a JdbcException
 * that carries only its message. execute hands the whole result set to
 * SqlDataHandelUtils.handleResData. executeQuery binds positional parameters and returns rows as
 * lists of column values. executeUpdate returns the affected row count, and getTotalCount reads
 * the first column of the first row as a long. Each call opens and closes its own statement and
 * result set but leaves the connection open, so the caller owns its lifetime.
 */
package com.zensadex.jdbc.plugin.sqlserver.executor;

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
 * 执行器实现
 */
@ServiceInterceptor
public class SqlServerExecutorServiceImpl implements IExecutorService {
  
  /**
   * 数据库连接
   */
  private final Connection connection;
  
  /**
   * 构造方法
   */
  public SqlServerExecutorServiceImpl(Connection connection) {
    this.connection = connection;
  }
  
  
  /**
   * 执行sql
   *
   * @param sql 执行sql
   * @return 执行结果
   * @throws JdbcException jdbc异常
   */
  @Override
  @MethodInterceptor
  public Object execute(String sql) throws JdbcException {
    // Only null and empty SQL are rejected here; a blank string or a null connection reaches
    // prepareStatement and fails there. Because any Exception is caught, not just SQLException,
    // such failures still come back as JdbcException.
    if (StringUtils.isEmpty(sql)) {
      throw new JdbcException("执行的sql不能为空");
    }
    // Because executeQuery is used, a statement that produces no result set raises SQLException,
    // which is rethrown as JdbcException.
    try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
         ResultSet resultSet = preparedStatement.executeQuery()
    ) {
      return SqlDataHandelUtils.handleResData(resultSet);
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
      if (params != null && params.length > 0) {
        for (int i = 0; i < params.length; i++) {
          // JDBC parameters are 1-based, so params[0] binds to the first ? placeholder.
          pstmt.setObject(i + 1, params[i]);
        }
      }
      
      try (ResultSet rs = pstmt.executeQuery()) {
        while (rs.next()) {
          List<Object> row = new ArrayList<>();
          int columnCount = rs.getMetaData().getColumnCount();
          for (int i = 1; i <= columnCount; i++) {
            // getObject returns the driver's Java type for each column, and SQL NULL becomes a
            // null entry in the row.
            row.add(rs.getObject(i));
          }
          result.add(row);
        }
      }
    } catch (SQLException e) {
      throw new JdbcException(e.getMessage());
    }
    // A query with no rows gives an empty list, never null.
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
    try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
      // The statement takes no parameters; JDBC returns the affected row count, or 0 for
      // statements that return nothing.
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
      // For example, the wrapped count query returns one row whose first column is read here; an
      // empty result gives 0, and SQL NULL also reads as 0 because getLong returns 0 for NULL.
      if (rs.next()) {
        return rs.getLong(1);
      } else {
        return 0L;
      }
    } catch (SQLException e) {
      throw new JdbcException(e.getMessage());
    }
  }
}
