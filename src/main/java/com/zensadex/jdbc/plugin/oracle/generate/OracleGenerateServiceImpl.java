/*
 * Builds Oracle SQL text for catalog browsing and query wrapping. It lists schemas and tables,
 * fetches distinct column values with an optional keyword filter, and wraps an arbitrary query for
 * a row count or a one-row validation check. Identifiers pass through wrapWithIdentifier, and
 * literal values have their single quotes doubled before being spliced into the text.
 */
package com.zensadex.jdbc.plugin.oracle.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OracleGenerateServiceImpl implements ISqlGenerateService {

  @Override
  public String getSelectSql(String tableName, List<String> columnNames) {
    return "";
  }

  @Override
  public String getInsertSql(String tableName, Map<String, Object> columnValues) {
    return "";
  }

  @Override
  public String getUpdateSql(
    String tableName,
    Map<String, Object> columnValues,
    Map<String, Object> conditions
  ) {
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
  public String getCreateTriggerSql(
    String tableName,
    String triggerName,
    String triggerDefinition
  ) {
    return "";
  }

  @Override
  public String getDropTriggerSql(String tableName, String triggerName) {
    return "";
  }

  @Override
  public String getSchemaSql(Boolean isFilterSysSchema) {
    // In Oracle a schema is a user, so the user names from all_users serve as the schema list.
    return "SELECT username FROM all_users";
  }

  @Override
  public String getTableSql(String schema) {
    // single quotes are doubled so the schema stays inside the string literal
    return String.format("""
    SELECT
      t.table_name,
      c.comments AS table_comment
      FROM
      all_tables t
      LEFT JOIN
      all_tab_comments c ON t.table_name = c.table_name AND t.owner = c.owner
    WHERE
      t.owner = '%s'
    """, StringUtils.replace(schema, "'", "''"));
  }

  @Override
  public String getDistinctColumnSql(
    String table,
    String column,
    PageParam pageParam
  ) {
    // Column and table are each quoted as a single identifier, so a dotted name such as HR.EMP is
    // treated as one name rather than as a schema and a table.
    StringBuilder sql = new StringBuilder()
      .append("SELECT DISTINCT ")
      .append(wrapWithIdentifier(column))
      .append(" FROM ")
      .append(wrapWithIdentifier(table));

    // Without a page parameter, the query returns every distinct value unfiltered.
    if (pageParam == null) {
      return sql.toString();
    }

    if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
      // The keyword is wrapped in % so it matches anywhere in the value. For the keyword O'Neil,
      // the clause is LIKE '%O''Neil%'.
      sql
        .append(" WHERE ")
        .append(wrapWithIdentifier(column))
        .append(" LIKE '%")
        .append(pageParam.getKeyword().replace("'", "''"))
        .append("%' ");
    }

    return sql.toString();
  }

  @Override
  public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
    // type is only checked for null and does not change the SQL.
    if (type == null) {
      throw new JdbcException("db type 不能为空");
    }
    if (StringUtils.isBlank(sql)) {
      throw new JdbcException("sql type 不能为空");
    }
    // Oracle does not accept AS before a table alias, so the derived table is named TEMP_TABLE
    // directly. The count is read from the column TOTAL.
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
    // ROWNUM numbers result rows as they are produced, so this filter returns at most one row from
    // the inner query.
    return String.format("SELECT 1 FROM (%s) CHECK_TABLE WHERE ROWNUM <= 1", sql);
  }

  @Override
  public String wrapWithIdentifier(String identifier) {
    // Embedded double quotes are doubled, the same rule as
    // OracleDialectServiceImpl.quoteIdentifier.
    return "\"" + StringUtils.replace(identifier, "\"", "\"\"") + "\"";
  }

}
