/*
 * Builds MySQL-dialect SQL text for listing databases and base tables, fetching a column's
 * distinct values with an optional keyword filter, wrapping any query for row counting or a
 * one-row check, and quoting identifiers in backticks. getDistinctColumnSql sends every table and
 * column name through wrapWithIdentifier, while getTableSql escapes its schema as a string literal
 * instead. No state is kept, so calls need no particular order.
 */
package com.zensadex.jdbc.plugin.mysql.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MySqlSqlGenerateServiceImpl implements ISqlGenerateService {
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
        // 过滤掉 MySQL 的系统数据库
        return isFilterSysSchema
                ? "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');"
                : "SHOW DATABASES";
    }



    @Override
    public String getTableSql(String schema) {
        // 转义字符串字面量中的反斜杠和单引号
        String escapedSchema = StringUtils.replace(StringUtils.replace(schema, "\\", "\\\\"), "'", "''");
        // Only rows of type BASE TABLE come back, so views are left out.
        return String.format(
            "SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 " +
            "WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';",
            escapedSchema
        );
    }


    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        // For table orders, column status and keyword o'k this yields SELECT DISTINCT `status`
        // FROM `orders` WHERE `status` LIKE CONCAT('%','o''k','%')  ORDER BY `status` ASC; percent
        // signs and underscores in the keyword are left as they are, so they still act as LIKE
        // wildcards.
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(this.wrapWithIdentifier(column))
                .append(" FROM ")
                .append(this.wrapWithIdentifier(table));

        // With no paging parameters the query has neither a filter nor an ordering.
        if (pageParam == null) {
            return sql.toString();
        }
        //  判断列头的where条件
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // 转义字符串字面量中的反斜杠和单引号
            String keyword = pageParam.getKeyword().replace("\\", "\\\\").replace("'", "''");
            sql.append(" WHERE ")
                    .append(this.wrapWithIdentifier(column))
                    .append(" LIKE CONCAT('%','")
                    .append(keyword)
                    .append("','%') ");
        }
        // Ordering is added whenever pageParam is present, even when the keyword is empty and no
        // WHERE clause was written.
        sql.append(" ORDER BY ")
                .append(this.wrapWithIdentifier(column))
                .append(" ASC");

        return sql.toString();
    }

    @Override
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
        if (null == type) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // MySQL requires an alias on a derived table, hence TEMP_TABLE. sql is inserted unchanged,
        // so it must not end with a semicolon. The type is only checked for null.
        return "SELECT COUNT(1) AS TOTAL FROM ("
                + sql
                + ") AS TEMP_TABLE";

    }


    @Override
    public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
        if (null == type) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // For example SELECT * FROM t becomes SELECT 1 FROM (SELECT * FROM t) AS CHECK_TABLE LIMIT
        // 1, so at most one row comes back.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Embedded backticks are doubled so the name cannot close the quote early; my`tab becomes
        // `my``tab`.
        return "`" + StringUtils.replace(identifier, "`", "``") + "`";
    }
}
