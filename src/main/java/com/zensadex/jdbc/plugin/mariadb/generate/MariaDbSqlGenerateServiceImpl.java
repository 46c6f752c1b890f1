/*
 * Builds MariaDB-dialect SQL text for the plugin's SQL generation service: schema and table
 * listings, a distinct-value lookup with an optional keyword filter, and wrappers that turn any
 * query into a row count or a one-row validation check. Identifiers go through wrapWithIdentifier
 * and string values through escapeLiteral. Both are placed straight into the SQL text, not bound
 * as parameters, so every caller-supplied name or keyword passes through one of these two helpers.
 */
package com.zensadex.jdbc.plugin.mariadb.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MariaDbSqlGenerateServiceImpl implements ISqlGenerateService {

    @Override
    public String getSelectSql(String table, List<String> columns) {
            return "";
    }

    @Override
    public String getInsertSql(String table, Map<String, Object> columns) {
        return "";
    }

    @Override
    public String getUpdateSql(String table, Map<String, Object> columns, Map<String, Object> where) {
        return "";
    }

    @Override
    public String getDeleteSql(String table, Map<String, Object> where) {
        return "";
    }

    @Override
    public String getCreateTableSql(String table, Map<String, String> columns) {
        return "";
    }

    @Override
    public String getDropTableSql(String table) {
        return "";
    }

    @Override
    public String getCreateViewSql(String viewName, String definition) {
        return "";
    }

    @Override
    public String getDropViewSql(String viewName) {
        return "";
    }

    @Override
    public String getCreateProcedureSql(String procName, String definition) {
        return "";
    }

    @Override
    public String getDropProcedureSql(String procName) {
        return "";
    }

    @Override
    public String getCreateIndexSql(String table, String indexName, List<String> columns) {
        return "";
    }

    @Override
    public String getDropIndexSql(String table, String indexName) {
        return "";
    }

    @Override
    public String getCreateTriggerSql(String table, String triggerName, String definition) {
        return "";
    }

    @Override
    public String getDropTriggerSql(String table, String triggerName) {
        return "";
    }

    @Override
    public String getSchemaSql(Boolean filter) {
        // When filter is true, the four system schemas are excluded. filter is a Boolean, so a
        // null value throws NullPointerException when it is unboxed.
        return filter ? "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');" : "SHOW DATABASES";
    }

    @Override
    public String getTableSql(String schema) {
        // The schema is embedded as a quoted literal, so O'Brien becomes 'O''Brien'. Only BASE
        // TABLE rows are listed, which leaves views out.
        return String.format("SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';", escapeLiteral(schema));
    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));

        // Without a pageParam, the query has neither a keyword filter nor an ORDER BY.
        if (pageParam == null) return sql.toString();

        // A keyword such as ab yields `col` LIKE CONCAT('%','ab','%'), which matches the value
        // anywhere in the column.
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            sql.append(" WHERE ")
                    .append(wrapWithIdentifier(column))
                    .append(" LIKE CONCAT('%','")
                    .append(escapeLiteral(pageParam.getKeyword()))
                    .append("','%') ");
        }

        // Ordering is added only when a pageParam is present, whether or not a keyword was given.
        sql.append(" ORDER BY ")
                .append(wrapWithIdentifier(column))
                .append(" ASC");
        return sql.toString();
    }

    @Override
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
        // type is only checked for null; it does not change the SQL that is produced.
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if(StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // MariaDB requires an alias on a derived table, which is why TEMP_TABLE is added.
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") AS TEMP_TABLE";
    }

    @Override
    public String wrapValidationQuery(DbTypeEnum type, String querySql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if(StringUtils.isBlank(querySql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // LIMIT 1 stops the check at the first row, so a large query still returns at most one
        // row.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", querySql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Embedded backticks are doubled, so a`b becomes `a``b`.
        return "`" + StringUtils.replace(identifier, "`", "``") + "`";
    }

    /**
     * 转义字符串字面量中的反斜杠和单引号，null 原样返回
     */
    private static String escapeLiteral(String value) {
        return StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "''");
    }

}
