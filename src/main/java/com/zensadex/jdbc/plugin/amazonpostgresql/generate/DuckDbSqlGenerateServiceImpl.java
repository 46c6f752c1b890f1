/*
 * Builds DuckDB SQL text for schema and table listing, distinct-value lookup, row counting and
 * connection checks. Identifiers pass through wrapWithIdentifier, which double-quotes them and
 * doubles embedded double quotes. String values are spliced in as literals with single quotes
 * doubled, so none of these statements uses bind parameters. wrapWithCountSql and
 * wrapValidationQuery both run checkParams first and then wrap the caller's query as a subquery.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.generate;

import com.zensadex.jdbc.plugin.common.constant.DuckDbConstant;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * DuckDB SQL生成服务实现类
 */
public class DuckDbSqlGenerateServiceImpl implements ISqlGenerateService {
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
        return DuckDbConstant.GET_SCHEMA_SQL;
    }

    /**
     * The schema is spliced into GET_TABLE_SQL through String.format with single quotes doubled,
     * so a'b becomes a''b. A null schema is formatted as the text null.
     */
    @Override
    public String getTableSql(String schema) {
        // 单引号转义，防止SQL注入
        return String.format(DuckDbConstant.GET_TABLE_SQL, schema == null ? null : schema.replace("'", "''"));
    }

    /**
     * 获取本列不重复数据的SQL
     * @param table 表名
     * @param column 列名
     * @param pageParam 分页查询条件
     * @return java.lang.String
     */
    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        // The table name is quoted as one identifier, so a dotted s.t becomes "s.t" rather than
        // "s"."t".
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));
        // The filter is added only for a non-empty keyword. For example, column name, table users
        // and keyword O'k give SELECT DISTINCT "name" FROM "users" WHERE "name" LIKE '%O''k%'
        // (with a trailing space).
        if (pageParam != null && StringUtils.isNotEmpty(pageParam.getKeyword())) {
            sql.append(" WHERE ")
                    .append(wrapWithIdentifier(column))
                    .append(" LIKE '%")
                    .append(pageParam.getKeyword().replace("'", "''"))
                    .append("%' ");
        }
        return sql.toString();
    }

    /**
     * 获取计算总数SQL
     *
     * @param dbType 数据源类型
     * @param sql    原始sql
     * @return 包装后的sql字符串
     * @throws JdbcException 当传入的数据库类型或SQL为空时抛出
     */
    @Override
    public String wrapWithCountSql(DbTypeEnum dbType, String sql) throws JdbcException {
        // Example: SELECT a FROM t becomes SELECT COUNT(1) AS TOTAL FROM (SELECT a FROM t) AS
        // TEMP_TABLE. Because the query is placed inside parentheses, it must not end with a
        // semicolon. dbType is only checked for null here.
        checkParams(dbType, sql);
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") AS TEMP_TABLE";
    }

    /**
     * 获取数据库连接验证SQL
     *
     * @param dbType 数据源类型
     * @param sql    原始sql
     * @return 包装后的sql字符串
     */
    @Override
    public String wrapValidationQuery(DbTypeEnum dbType, String sql) throws JdbcException {
        checkParams(dbType, sql);
        // LIMIT 1 returns at most one row, so the check proves the query runs without fetching its
        // full result.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Embedded double quotes are doubled, so a"b becomes "a""b", which keeps the whole value
        // one identifier.
        String escaped = identifier == null ? null : identifier.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }

    /**
     * Shared precondition for both wrap methods. dbType must be non-null and sql must not be null,
     * empty or whitespace only; otherwise a JdbcException is thrown.
     */
    private static void checkParams(DbTypeEnum dbType, String sql) throws JdbcException {
        if (dbType == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
    }
}
