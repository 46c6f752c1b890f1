/*
 * Builds KingBase SQL text for catalog lookups and query wrapping. It lists schemas, and the
 * tables of a schema, from pg_catalog and information_schema. It also selects distinct column
 * values with an optional keyword filter and wraps an arbitrary query for counting or for a
 * one-row validation check. Values placed inside string literals have single quotes doubled, and
 * identifiers go through wrapWithIdentifier.
 */
package com.zensadex.jdbc.plugin.kingbase.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KingBaseSqlGenerateServiceImpl implements ISqlGenerateService {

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
        // The backslash escapes the underscore so LIKE matches it literally, excluding names that
        // begin with pg_ as well as information_schema. The string is not passed through
        // String.format, so %% reaches the database unchanged, where two % wildcards match like
        // one.
        return "SELECT nspname FROM pg_catalog.pg_namespace WHERE nspname NOT LIKE 'pg\\_%%' ESCAPE '\\' AND nspname != 'information_schema';";
    }

    @Override
    public String getTableSql(String schema) {
        // escape single quotes so the schema stays inside its string literal
        String safeSchema = StringUtils.replace(schema, "'", "''");
        // The schema is matched twice, once in information_schema.tables and once on the
        // pg_namespace row joined through pg_class. Only BASE TABLE rows are returned, each with
        // its comment from obj_description or null.
        return String.format("""
            SELECT
              t.table_name,
              pg_catalog.obj_description(c.oid, 'pg_class') AS table_comment
            FROM
              information_schema.tables t
            JOIN
              pg_catalog.pg_class c ON t.table_name = c.relname
            JOIN
              pg_catalog.pg_namespace n ON n.oid = c.relnamespace
            WHERE
              t.table_schema = '%s'
              AND t.table_type = 'BASE TABLE'
              AND n.nspname = '%s'
            """, safeSchema, safeSchema);
    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam page) {
        // Table and column are each quoted as one identifier, so a qualified name such as s.t
        // becomes "s.t", not "s"."t".
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));
        if(page == null) {
            return sql.toString();
        }
        // The keyword is matched as a substring; e.g. O'Neil becomes LIKE '%O''Neil%' followed by
        // a space. With no page, or with an empty keyword, no WHERE is added.
        if(StringUtils.isNotEmpty(page.getKeyword())) {
            sql.append(" WHERE ")
                    .append(wrapWithIdentifier(column))
                    .append(" LIKE '%")
                    .append(page.getKeyword().replace("'", "''"))
                    .append("%' ");
        }
        return sql.toString();
    }

    @Override
    public String wrapWithCountSql(DbTypeEnum dbType, String sql) throws JdbcException {
        if(dbType == null) {
            throw new JdbcException("db type 不能为空");
        }
        if(StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // The inner query sits in parentheses, so it must be a single statement with no trailing
        // semicolon; e.g. SELECT a FROM t becomes SELECT COUNT(1) AS TOTAL FROM (SELECT a FROM t)
        // AS TEMP_TABLE.
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") AS TEMP_TABLE";
    }

    @Override
    public String wrapValidationQuery(DbTypeEnum dbTypeEnum, String sql) throws JdbcException {
        if(dbTypeEnum == null) {
            throw new JdbcException("db type 不能为空");
        }
        if(StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // FETCH FIRST 1 ROW ONLY stops after one row, so the check needs only that the query runs,
        // and it returns at most one row holding 1.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE FETCH FIRST 1 ROW ONLY", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Same quoting as KingBaseDialectServiceImpl.quoteIdentifier: embedded double quotes are
        // doubled, e.g. a"b becomes "a""b".
        return "\"" + StringUtils.replace(identifier, "\"", "\"\"") + "\"";
    }
}
