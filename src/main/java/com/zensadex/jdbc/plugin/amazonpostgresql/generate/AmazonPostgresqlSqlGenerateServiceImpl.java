/*
 * Builds PostgreSQL query text as plain strings: catalog queries that list schemas and base
 * tables, a DISTINCT query for one column with optional keyword filtering, and wrappers that turn
 * an arbitrary query into a row count or a one-row validation check. Identifiers are double-quoted
 * by wrapWithIdentifier, and literal values have single quotes doubled before they are placed into
 * the text. None of these methods executes anything.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Amazon PostgreSQL SQL生成服务实现类
 */
public class AmazonPostgresqlSqlGenerateServiceImpl implements ISqlGenerateService {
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
        // The backslash escapes the underscore in the LIKE pattern so it matches a literal
        // underscore, which excludes schemas whose names begin with pg_; information_schema is
        // excluded separately.
        return "SELECT nspname FROM pg_catalog.pg_namespace WHERE nspname NOT LIKE 'pg\\_%%' ESCAPE '\\' AND nspname != 'information_schema';";
    }

    @Override
    public String getTableSql(String schema) {
        // 单引号转义，防止SQL注入
        String escapedSchema = schema == null ? null : schema.replace("'", "''");
        // The escaped schema is inserted twice: once to filter information_schema.tables and once
        // to restrict pg_class through its namespace, so a same-named table in another schema does
        // not add a second row. obj_description supplies the table comment. For example, o'x is
        // written as 'o''x'.
        return String.format("SELECT\n" +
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
                "  AND n.nspname = '%s'\n", escapedSchema, escapedSchema);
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
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ");
        // Column and table are each quoted as a whole, so a dotted name like s.t is treated as one
        // identifier rather than as a schema and a table.
        sql.append(wrapWithIdentifier(column))
                .append(" FROM ")
                .append(wrapWithIdentifier(table));

        // Without pageParam, the plain DISTINCT query is returned with no WHERE clause.
        if (pageParam == null){
            return sql.toString();
        }

        if (StringUtils.isNotEmpty(pageParam.getKeyword())){
            // The keyword is matched as a substring: single quotes are doubled and % is placed on
            // both sides, so ab'c gives LIKE '%ab''c%'.
            sql.append(" WHERE ")
                    .append(wrapWithIdentifier(column))
                    .append(" LIKE ")
                    .append("'%")
                    .append(pageParam.getKeyword().replace("'", "''"))
                    .append("%'").append(" ");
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
        if (dbType == null) {
            throw new JdbcException("db type 不能为空");
        }

        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }

        // The original query becomes a derived table named TEMP_TABLE, e.g. SELECT * FROM a gives
        // SELECT COUNT(1) AS TOTAL FROM (SELECT * FROM a) AS TEMP_TABLE; dbType is only checked
        // for null.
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
        if (dbType == null) {
            throw new JdbcException("db type 不能为空");
        }

        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }

        // FETCH FIRST 1 ROW ONLY stops after one row, so the check returns at most a single 1
        // however many rows the wrapped query produces.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE FETCH FIRST 1 ROW ONLY", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Quotes the same way as the dialect's quoteIdentifier: embedded double quotes are doubled
        // before the name is wrapped.
        String escaped = identifier == null ? null : identifier.replace("\"", "\"\"");
        return "\"" + escaped + "\"";
    }
}
