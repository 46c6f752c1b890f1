/*
 * Builds TDSQL-A query text as plain strings for other services to run. It produces catalog
 * queries that list schemas and tables, a DISTINCT column query with an optional keyword filter,
 * and wrappers that turn any query into a count or an existence check. Because the text is
 * assembled by concatenation rather than bound parameters, identifiers go through
 * wrapWithIdentifier and literal values through single-quote doubling. The count wrapper fits the
 * executor's getTotalCount, which reads the first column of the first row.
 */
package com.zensadex.jdbc.plugin.tdsqla.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TdsqlaSqlGenerateServiceImpl implements ISqlGenerateService {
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
        // In SQL this reads LIKE 'pg\_%%' ESCAPE '\'. Here \_ is a literal underscore and %% is
        // two wildcards acting as one, so schemas starting with pg_, such as pg_catalog, are
        // excluded along with information_schema.
        return "SELECT nspname FROM pg_catalog.pg_namespace WHERE nspname NOT LIKE 'pg\\_%%' ESCAPE '\\' AND nspname != 'information_schema';";
    }

    @Override
    public String getTableSql(String schema) {
        // 转义单引号，避免SQL注入
        String safeSchema = StringUtils.replace(schema, "'", "''");
        // The escaped schema fills both placeholders; a value o'x becomes 'o''x'. Matching
        // n.nspname as well stops pg_class rows of same-named tables in other schemas from joining
        // in, since the join on relname alone would pair them. Only ordinary tables are listed,
        // each with its comment or null.
        return String.format(
                "SELECT\n" +
                        "  t.table_name,\n" +
                        "  pg_catalog.obj_description(c.oid, 'pg_class') AS table_comment\n" +
                        "FROM\n" +
                        "  information_schema.tables t\n" +
                        "JOIN\n" +
                        "  pg_catalog.pg_class c ON t.table_name = c.relname\n" +
                        "JOIN\n" +
                        "  pg_catalog.pg_namespace n ON n.oid = c.relnamespace\n" +
                        "WHERE\n" +
                        "  t.table_schema = '%s'\n" +
                        "  AND t.table_type = 'BASE TABLE'\n" +
                        "  AND n.nspname = '%s'\n",safeSchema,safeSchema);
    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        // Table and column are each quoted as a single identifier, so a qualified name like s.t
        // becomes "s.t", not "s"."t".
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ")
                .append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));

        // With no page parameter, the query returns every distinct value, unfiltered.
        if (pageParam == null) {
            return sql.toString();
        }

        // The keyword is wrapped in % on both sides for a substring match; keyword ab'c gives LIKE
        // '%ab''c%'. Any % or _ inside the keyword is not escaped, so it acts as a wildcard, and
        // only the keyword is read from pageParam.
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            sql.append(" WHERE ")
                    .append(wrapWithIdentifier(column))
                    .append(" LIKE '%")
                    .append(StringUtils.replace(pageParam.getKeyword(), "'", "''"))
                    .append("%' ");
        }

        return sql.toString();
    }

    @Override
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // SELECT a FROM t becomes SELECT COUNT(1) AS TOTAL FROM (SELECT a FROM t) AS TEMP_TABLE.
        // PostgreSQL requires an alias on the derived table, and because the inner SQL sits inside
        // parentheses it must not end with a semicolon.
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") AS TEMP_TABLE";
    }

    @Override
    public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // Yields at most one row containing 1 when the inner query returns any rows, so a caller
        // can test validity or non-emptiness without reading data. FETCH FIRST 1 ROW ONLY is the
        // SQL-standard form of LIMIT 1.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE FETCH FIRST 1 ROW ONLY", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Uses the same quoting rule as the dialect's quoteIdentifier: inner double quotes are
        // doubled, so my"col becomes "my""col".
        return "\"" + StringUtils.replace(identifier, "\"", "\"\"") +"\"";
    }
}
