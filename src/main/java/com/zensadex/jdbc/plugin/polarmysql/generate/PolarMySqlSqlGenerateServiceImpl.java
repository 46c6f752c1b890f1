/*
 * Builds MySQL-dialect SQL text and only returns strings; nothing here is executed. Catalog
 * queries read SHOW DATABASES or information_schema. getDistinctColumnSql and the wrap methods
 * assemble queries around names and SQL passed in by the caller. Names go through
 * wrapWithIdentifier for backtick quoting, and spliced literals have backslashes and single quotes
 * doubled first.
 */
package com.zensadex.jdbc.plugin.polarmysql.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PolarMySqlSqlGenerateServiceImpl implements ISqlGenerateService {
    public String getSelectSql(String tableName, List<String> columnNames) {
        return "";
    }

    public String getInsertSql(String tableName, Map<String, Object> columnValues) {
        return "";
    }

    public String getUpdateSql(String tableName, Map<String, Object> columnValues, Map<String, Object> conditions) {
        return "";
    }

    public String getDeleteSql(String tableName, Map<String, Object> conditions) {
        return "";
    }

    public String getCreateTableSql(String tableName, Map<String, String> columnDefinitions) {
        return "";
    }

    public String getDropTableSql(String tableName) {
        return "";
    }

    public String getCreateViewSql(String viewName, String viewDefinition) {
        return "";
    }

    public String getDropViewSql(String viewName) {
        return "";
    }

    public String getCreateProcedureSql(String procedureName, String procedureDefinition) {
        return "";
    }

    public String getDropProcedureSql(String procedureName) {
        return "";
    }

    public String getCreateIndexSql(String tableName, String indexName, List<String> columns) {
        return "";
    }

    public String getDropIndexSql(String tableName, String indexName) {
        return "";
    }

    public String getCreateTriggerSql(String tableName, String triggerName, String triggerDefinition) {
        return "";
    }

    public String getDropTriggerSql(String tableName, String triggerName) {
        return "";
    }

    /**
     * When the flag is true, the four MySQL system databases are excluded. The Boolean is unboxed
     * by the ternary, so a non-null value is required.
     */
    public String getSchemaSql(Boolean isFilterSysSchema) {
        return isFilterSysSchema ? "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', " +
                "'performance_schema', 'mysql', 'sys');" : "SHOW DATABASES";
    }

    public String getTableSql(String schema) {
        // 转义字符串字面量中的反斜杠和单引号
        String escapedSchema = schema == null ? null : schema.replace("\\", "\\\\").replace("'", "''");
        // The schema is embedded as a quoted literal, and TABLE_TYPE limits the result to base
        // tables with their comments, leaving views out.
        return String.format("SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';", escapedSchema);
    }

    /**
     * Lists the distinct values of one column, optionally narrowed by a substring match. Example:
     * table t, column c and keyword ab give SELECT DISTINCT `c` FROM `t` WHERE `c` LIKE
     * CONCAT('%','ab','%')  ORDER BY `c` ASC.
     */
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));
        // Without a page parameter the query has neither a filter nor an ordering.
        if (pageParam == null) {
            return sql.toString();
        }
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // 转义字符串字面量中的反斜杠和单引号
            String keyword = pageParam.getKeyword().replace("\\", "\\\\").replace("'", "''");
            sql.append(" WHERE ").append(wrapWithIdentifier(column))
                    .append(" LIKE CONCAT('%','").append(keyword).append("','%') ");
        }
        sql.append(" ORDER BY ").append(wrapWithIdentifier(column))
                .append(" ASC");
        return sql.toString();
    }

    /**
     * Turns any query into a single-row count. The TEMP_TABLE alias is needed because MySQL
     * rejects an unaliased subquery in FROM. The type is only checked for null.
     */
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") AS TEMP_TABLE";
    }

    public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // Runs the caller's query as a derived table but returns at most one row, which checks
        // that the statement executes without reading its result.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", sql);
    }

    /**
     * Example: a`b becomes `a``b`, so an embedded backtick cannot close the quoted name early.
     */
    public String wrapWithIdentifier(String identifier) {
        // 标识符中的反引号需要双写转义
        String escaped = identifier == null ? null : identifier.replace("`", "``");
        return "`" + escaped + "`";
    }
}
