/*
 * Builds SQL text for an IoTDB data source under the ISqlGenerateService contract. Only the
 * catalog queries, the distinct-value page query and the count and validation wrappers produce
 * SQL; the DDL and DML builders return an empty string. getDistinctColumnSql quotes both table and
 * column through wrapWithIdentifier, which puts them between double quotes. String literals taken
 * from input (schema name, search keyword) are escaped by doubling single quotes.
 */
package com.zensadex.jdbc.plugin.iotdb.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * IotDB自定义建表/插入等语句
 */
public class IotDbSqlGenerateServiceImpl implements ISqlGenerateService {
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
        // Lists every database except information_schema itself; isFilterSysSchema is not read, so
        // true and false give the same SQL.
        return "SELECT database FROM information_schema.databases WHERE database NOT IN ('information_schema')" ;
    }

    @Override
    public String getTableSql(String schema) {
        // Doubling single quotes keeps the schema inside one literal, e.g. a'b becomes 'a''b'; the
        // trailing newline is part of the returned text.
        return String.format("SELECT table_name,comment FROM information_schema.tables WHERE database = '%s'\n", StringUtils.replace(schema, "'", "''"));
    }


    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ").append(wrapWithIdentifier(table));

        // With no paging object the query has no filter, no ORDER BY and no LIMIT, so every
        // distinct value comes back in server order.
        if (pageParam == null) {
            return sql.toString();
        } else {
          //关键字过滤，单引号转义
          if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // The keyword sits between two % wildcards, so it matches anywhere in the value, e.g.
            // keyword ab gives LIKE '%ab%'.
            sql.append(" WHERE ").append(wrapWithIdentifier(column))
              .append(" LIKE '%").append(StringUtils.replace(pageParam.getKeyword(), "'", "''")).append("%' ");
          }

          // Ordering is applied whenever pageParam is present, so the slices returned by
          // LIMIT/OFFSET stay stable from one page to the next.
          sql.append(" ORDER BY ").append(wrapWithIdentifier(column)).append(" ASC");

          // Offset is used as a 1-based page number: offset 3 with pageSize 20 gives LIMIT 20
          // OFFSET 40, while offset 0 or 1 gives OFFSET 0; a negative offset or a pageSize of 0 or
          // less leaves out paging entirely.
          if (pageParam.getOffset() >= 0 && pageParam.getPageSize() > 0) {
            // IoTDB的分页语法：LIMIT、OFFSET
            sql.append(" LIMIT ").append(pageParam.getPageSize()).append(" OFFSET ").append(Math.max(pageParam.getOffset() - 1, 0) * pageParam.getPageSize());
          }
          return sql.toString();
        }
    }

    @Override
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
      // Both wrappers check only that a type is given and that the SQL is not blank; beyond that
      // check the type does not affect the text produced.
      if (type == null){
        throw new JdbcException("db type 不能为空");
      }
      if (StringUtils.isBlank(sql)){
        throw new JdbcException("sql type 不能为空");
      }
      // The caller's query becomes a derived table named TEMP_TABLE, so any SELECT can be counted
      // without being parsed, e.g. select a from t gives SELECT COUNT(1) AS TOTAL FROM (select a
      // from t) TEMP_TABLE.
      return "SELECT COUNT(1) AS TOTAL FROM ("+sql+") TEMP_TABLE";
    }


    @Override
    public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
      if (type == null){
        throw new JdbcException("db type 不能为空");
      }
      if (StringUtils.isBlank(sql)){
        throw new JdbcException("sql type 不能为空");
      }
      // Limiting to one row lets the query be run just to see whether it executes, without
      // fetching its full result.
      return String.format("SELECT 1 FROM (%s) LIMIT 1", sql);
    }

    /**
   * IoTDB的标识符包裹方式
   */
  @Override
  public String wrapWithIdentifier(String identifier) {
    return "\"" + identifier + "\"";
  }
}
