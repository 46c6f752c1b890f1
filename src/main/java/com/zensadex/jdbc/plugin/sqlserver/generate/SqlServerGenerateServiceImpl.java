/*
 * Produces SQL Server text for schema and table listings, distinct-value lookups, and wrappers
 * that turn a user query into a count or a validation probe. Schema names spliced into string
 * literals have their single quotes doubled. Identifiers go through wrapWithIdentifier, which
 * brackets them the same way as the dialect's quoteIdentifier. getDistinctColumnSql reads the
 * schema from DataSourceContextHolder rather than taking it as a parameter, so that holder must
 * carry the schema before the call.
 */
package com.zensadex.jdbc.plugin.sqlserver.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取各种sql
 */
public class SqlServerGenerateServiceImpl implements ISqlGenerateService {
  
  @Override
  public String getSelectSql(String tableName, List<String> columnNames) {
    return "";
  }
  
  @Override
  public String getInsertSql(String tableName, Map<String, Object> columnValues) {
    return "";
  }
  
  @Override
  public String getUpdateSql(String tableName, Map<String, Object> columnValues, Map<String, Object> conditions) {
    return "";
  }
  
  @Override
  public String getDeleteSql(String tableName, Map<String, Object> conditions) {
    return "";
  }
  
  @Override
  public String getCreateTableSql(String tableName, Map<String, String> columnDefinitions) {
    return "";
  }
  
  @Override
  public String getDropTableSql(String tableName) {
    return "";
  }
  
  @Override
  public String getCreateViewSql(String viewName, String viewDefinition) {
    return "";
  }
  
  @Override
  public String getDropViewSql(String viewName) {
    return "";
  }
  
  @Override
  public String getCreateProcedureSql(String procedureName, String procedureDefinition) {
    return "";
  }
  
  @Override
  public String getDropProcedureSql(String procedureName) {
    return "";
  }
  
  @Override
  public String getCreateIndexSql(String tableName, String indexName, List<String> columns) {
    return "";
  }
  
  @Override
  public String getDropIndexSql(String tableName, String indexName) {
    return "";
  }
  
  @Override
  public String getCreateTriggerSql(String tableName, String triggerName, String triggerDefinition) {
    return "";
  }
  
  @Override
  public String getDropTriggerSql(String tableName, String triggerName) {
    return "";
  }
  
  @Override
  public String getSchemaSql(Boolean isFilterSysSchema) {
    // Excludes information_schema, sys, and every schema whose name begins with db_. The backslash
    // makes the underscore literal under ESCAPE, and the trailing %% matches any remainder, since
    // this string never goes through String.format.
    return "SELECT name FROM sys.schemas WHERE name NOT IN('information_schema', 'sys') AND name NOT LIKE  'db\\_%%' ESCAPE '\\';";
  }
  
  @Override
  public String getTableSql(String schema) {
    // For example, schema O'Neil becomes 'O''Neil' in the WHERE clause. The LEFT JOIN keeps tables
    // without an MS_Description property, giving them a null table_comment, and minor_id = 0
    // limits matches to properties of the table itself rather than its columns.
    return String.format("SELECT\n" +
        "  t.name AS table_name,\n" +
        "  p.value AS table_comment\n" +
        "FROM\n" +
        "  sys.tables t\n" +
        "LEFT JOIN\n" +
        "  sys.extended_properties p ON t.object_id = p.major_id AND p.minor_id = 0 AND p.name = 'MS_Description'\n" +
        "WHERE\n" +
        "  SCHEMA_NAME(t.schema_id) = '%s';\n", StringUtils.replace(schema, "'", "''"));
  }
  
  @Override
  public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
    String schema = DataSourceContextHolder.getSchema();
    StringBuilder sql = new StringBuilder();
    // For example, schema dbo, table orders and column city give SELECT DISTINCT [city] FROM
    // [dbo].[orders].
    sql.append("SELECT DISTINCT ")
        .append(wrapWithIdentifier(column))
        .append(" FROM ")
        .append(wrapWithIdentifier(schema))
        .append(".")
        .append(wrapWithIdentifier(table));
    // A null pageParam and a pageParam with an empty keyword both return the bare query; no paging
    // clause is added in either case.
    if (pageParam == null) {
      return sql.toString();
    } else {
      // This is a substring match: keyword ab yields WHERE [city] LIKE '%ab%', and any % or _
      // typed in the keyword still acts as a LIKE wildcard.
      if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
        // 关键字中的单引号需转义，避免破坏字符串字面量
        sql.append(" WHERE ").append(wrapWithIdentifier(column)).append(" LIKE '%").append(StringUtils.replace(pageParam.getKeyword(), "'", "''")).append("%' ");
      }
    }
    return sql.toString();
  }
  
  @Override
  public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
    // type is only checked for null; the same SQL Server form is produced for any non-null value.
    if (type == null) {
      throw new JdbcException("db type 不能为空");
    }
    if (StringUtils.isBlank(sql)) {
      throw new JdbcException("sql type 不能为空");
    }
    // ORDER BY is not allowed in a derived table without TOP, so everything from the first ORDER
    // BY outside parentheses onward is dropped. This match is case-insensitive, so it may also cut
    // at an ORDER BY inside a string literal.
    int orderByIndex = SqlPageUtils.topLevelOrderByIndex(sql);
    // A negative index means no top-level ORDER BY, so the query is kept whole. Otherwise SELECT a
    // FROM t ORDER BY a is cut to SELECT a FROM t before wrapping.
    if (orderByIndex >= 0) {
      sql = sql.substring(0, orderByIndex);
    }
    // SQL Server requires an alias on a derived table, which TEMP_TABLE provides; the count column
    // is named TOTAL.
    return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") TEMP_TABLE";
  }
  
  @Override
  public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
    if (type == null) {
      throw new JdbcException("db type 不能为空");
    }
    if (StringUtils.isBlank(sql)) {
      throw new JdbcException("sql type 不能为空");
    }
    // TOP 1 1 returns a single constant row when the inner query yields any rows and none
    // otherwise, so the query is checked without reading all its results.
    return String.format("SELECT TOP 1 1 FROM (%s) CHECK_TABLE", sql);
  }
  
  @Override
  public String wrapWithIdentifier(String identifier) {
    // This uses the same rule as the dialect's quoteIdentifier; for example, table]x becomes
    // [table]]x].
    return "[" + StringUtils.replace(identifier, "]", "]]") + "]";
  }
  
}
