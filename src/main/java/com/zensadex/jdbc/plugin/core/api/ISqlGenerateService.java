/*
 * Declares the builders of SQL text used across the plugin. They cover row reads and writes,
 * create and drop statements for tables, views, procedures, indexes and triggers, and metadata
 * listing queries. Two wrappers turn an existing query into a count or a check query. Every method
 * returns a String, and only the two wrappers take a DbTypeEnum and declare JdbcException.
 */
package com.zensadex.jdbc.plugin.core.api;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;

import java.util.List;
import java.util.Map;

/**
 * SQL 文本生成服务
 */
public interface ISqlGenerateService {

    String getSelectSql(String tableName, List<String> columnNames);

    String getInsertSql(String tableName, Map<String, Object> columnValues);

    /**
     * Unlike getInsertSql, this takes a second map of conditions next to the column values, so the
     * two maps must not be mixed up.
     */
    String getUpdateSql(String tableName, Map<String, Object> columnValues, Map<String, Object> conditions);

    String getDeleteSql(String tableName, Map<String, Object> conditions);

    String getCreateTableSql(String tableName, Map<String, String> columnDefinitions);

    String getDropTableSql(String tableName);

    String getCreateViewSql(String viewName, String viewDefinition);

    String getDropViewSql(String viewName);

    String getCreateProcedureSql(String procedureName, String procedureDefinition);

    String getDropProcedureSql(String procedureName);

    String getCreateIndexSql(String tableName, String indexName, List<String> columns);

    /**
     * Index and trigger drops take the table name as well, unlike the view and procedure drops.
     */
    String getDropIndexSql(String tableName, String indexName);

    String getCreateTriggerSql(String tableName, String triggerName, String triggerDefinition);

    String getDropTriggerSql(String tableName, String triggerName);

    /**
     * 查询库（模式）列表的 SQL
     */
    String getSchemaSql(Boolean isFilterSysSchema);

    /**
     * 查询模式下表列表的 SQL
     */
    String getTableSql(String schema);

    /**
     * 分页查询某列去重值的 SQL
     */
    String getDistinctColumnSql(String table, String column, PageParam pageParam);

    /**
     * 把查询包装为计数查询
     */
    String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException;

    /**
     * 把查询包装为只校验、不取数据的查询
     */
    String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException;

    /**
     * 为标识符加引号
     */
    String wrapWithIdentifier(String identifier);
}
