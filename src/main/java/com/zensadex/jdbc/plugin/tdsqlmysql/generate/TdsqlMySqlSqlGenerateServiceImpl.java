/*
 * Builds MySQL-dialect SQL text for listing databases and base tables, reading distinct column
 * values with an optional keyword filter, and wrapping an existing query for counting or
 * validation. Identifiers go through wrapWithIdentifier, which quotes with backticks and doubles
 * any backtick inside. String values go through escapeLiteral, which doubles backslashes and
 * single quotes before they are placed in single-quoted literals. The CRUD, DDL, view, procedure,
 * index and trigger builders return an empty string.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TdsqlMySqlSqlGenerateServiceImpl implements ISqlGenerateService {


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
        // isFilterSysSchema is a Boolean that is unboxed here, so a null argument throws
        // NullPointerException. When it is true, the four built-in MySQL schemas are removed from
        // the SHOW DATABASES result.
        return isFilterSysSchema ?
               "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');"
                :
               "SHOW DATABASES";
    }

    @Override
    public String getTableSql(String schema) {
        // The schema is escaped and placed inside a quoted literal, so O'Brien becomes 'O''Brien'.
        // The TABLE_TYPE filter keeps base tables and leaves out views.
        return String.format("SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';", escapeLiteral(schema));
    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT ").append(wrapWithIdentifier(column)).append(" FROM ").append(wrapWithIdentifier(table));
        // With no pageParam, the statement has no filter and no ORDER BY.
        if (pageParam == null) {
            return sql.toString();
        }
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // The keyword is escaped for a literal, but % and _ inside it are not escaped, so LIKE
            // still treats them as pattern characters. For example, keyword ab gives LIKE
            // CONCAT('%','ab','%'), which matches any value containing ab.
            sql.append(" WHERE ").append(wrapWithIdentifier(column)).append(" LIKE CONCAT('%','").append(escapeLiteral(pageParam.getKeyword())).append("','%') ");
        }
        // Sorting is added whenever pageParam is non-null, even if its keyword is empty. pageParam
        // supplies only the keyword here, and no LIMIT is added.
        sql.append(" ORDER BY ").append(wrapWithIdentifier(column)).append(" ASC");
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
        // MySQL requires an alias on a derived table in FROM, so the given query is wrapped as
        // TEMP_TABLE.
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
        // LIMIT 1 means the check fetches at most one row, however large the inner result is.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // Doubling backticks keeps the name a single identifier. For example, a`b becomes `a``b`.
        return "`" + (identifier == null ? null : identifier.replace("`", "``")) + "`";
    }

    // 转义单引号字符串字面量中的反斜杠和单引号
    private String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, then each single quote is doubled. For example, it's
        // becomes it''s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
