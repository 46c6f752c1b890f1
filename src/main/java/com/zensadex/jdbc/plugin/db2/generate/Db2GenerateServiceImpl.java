/*
 * Builds DB2 SQL text for catalog queries and for wrapping caller SQL. It lists schemas from
 * SYSIBM.SYSSCHEMATA and a schema's tables from SYSCAT.TABLES, fetches distinct column values with
 * an optional keyword filter, and wraps a query to count its rows or to test that it runs. Values
 * placed inside string literals have their single quotes doubled, and identifiers go through
 * wrapWithIdentifier.
 */
package com.zensadex.jdbc.plugin.db2.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Db2GenerateServiceImpl implements ISqlGenerateService {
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
        // When the filter flag is set, schemas with the reserved SYS prefix are left out.
        if (Boolean.TRUE.equals(isFilterSysSchema)) {
            return "SELECT NAME FROM SYSIBM.SYSSCHEMATA WHERE NAME NOT LIKE 'SYS%'";
        }
        return "SELECT NAME FROM SYSIBM.SYSSCHEMATA";
    }

    @Override
    public String getTableSql(String schema) {
        // 转义单引号，避免拼接出的字面量被截断
        return String.format("""
SELECT
     tabname AS table_name,
     remarks AS table_comment
 FROM
     syscat.tables
 WHERE
     tabschema = '%s'
     AND type = 'T'
""", StringUtils.replace(schema, "'", "''"));

    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ");
        // Table and column are each quoted as a single identifier, so a table given as SCHEMA.T is
        // quoted whole rather than split into schema and table.
        sql.append(wrapWithIdentifier(column)).append(" FROM ")
                .append(wrapWithIdentifier(table));
        // With no page parameter, or with an empty keyword, every distinct value is returned
        // unfiltered.
        if(pageParam==null){
            return sql.toString();
        }
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // 转义单引号，避免拼接出的字面量被截断
            sql.append(" WHERE ").append(wrapWithIdentifier(column)).append(" LIKE '%")
                    .append(pageParam.getKeyword().replace("'", "''")).append("%' ");
        }
        return sql.toString();
    }

    /**
     * 包装一下聚合语句，获取数据总量
     *
     * @param type dbType
     * @param sql  预编译sql
     * @throws JdbcException
     */
    @Override
    public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
        // A null type or a blank or whitespace-only SQL string raises JdbcException before
        // anything is built.
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // The caller's SQL becomes a derived table, so SELECT * FROM T gives SELECT COUNT(1) AS
        // TOTAL FROM (SELECT * FROM T) TEMP_TABLE, keeping its own filters and joins.
        return "SELECT COUNT(1) AS TOTAL FROM (" + sql + ") TEMP_TABLE";
    }

    /**
     * 判断预编译sql是不是可用
     *
     * @param type   dbType
     * @param sql    预编译sql
     * @return sql语句
     * @throws JdbcException e
     */
    @Override
    public String wrapValidationQuery(DbTypeEnum type, String sql) throws JdbcException {
        if (type == null) {
            throw new JdbcException("db type 不能为空");
        }
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("sql type 不能为空");
        }
        // FETCH FIRST 1 ROWS ONLY lets the database stop after one row, so running the query
        // checks that the inner SQL works without reading all of its result.
        return String.format("SELECT 1 FROM (%s) CHECK_TABLE FETCH FIRST 1 ROWS ONLY",
                sql);
    }

    /**
     * Uses the same quoting as the dialect's quoteIdentifier: embedded double quotes are doubled,
     * then the whole name is wrapped.
     */
    public String wrapWithIdentifier(String identifier) {
        return "\""+StringUtils.replace(identifier, "\"", "\"\"")+"\"";
    }
}
