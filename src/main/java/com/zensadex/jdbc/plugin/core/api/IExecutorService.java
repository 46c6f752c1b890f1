package com.zensadex.jdbc.plugin.core.api;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;

import java.util.List;

/**
 * SQL 执行服务
 */
public interface IExecutorService {

    /**
     * 执行 SQL，返回按列名组织的行（List&lt;LinkedHashMap&lt;String, Object&gt;&gt;）
     */
    Object execute(String sql) throws JdbcException;

    /**
     * 执行带参数的查询，返回按列顺序组织的行
     */
    List<List<Object>> executeQuery(String sql, Object[] params) throws JdbcException;

    /**
     * 执行更新，返回影响行数
     */
    int executeUpdate(String sql) throws JdbcException;

    /**
     * 统计查询结果总数
     */
    Long getTotalCount(String sql) throws JdbcException;
}
