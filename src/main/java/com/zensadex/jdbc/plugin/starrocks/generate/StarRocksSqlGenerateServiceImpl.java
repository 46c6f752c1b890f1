package com.zensadex.jdbc.plugin.starrocks.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * StarRocks SQL 生成服务实现类
 *
 */
public class StarRocksSqlGenerateServiceImpl implements ISqlGenerateService {

    @Override
    public String getSelectSql(String tableName, List<String> columnNames) {
        // TODO 实现 StarRocks 特定的 SELECT SQL 生成逻辑
        return "";
    }

    @Override
    public String getInsertSql(String tableName, Map<String, Object> columnValues) {
        // TODO 实现 StarRocks 特定的 INSERT SQL 生成逻辑
        return "";
    }

    @Override
    public String getUpdateSql(String tableName, Map<String, Object> columnValues, Map<String, Object> conditions) {
        // TODO 实现 StarRocks 特定的 UPDATE SQL 生成逻辑
        return "";
    }

    @Override
    public String getDeleteSql(String tableName, Map<String, Object> conditions) {
        // TODO 实现 StarRocks 特定的 DELETE SQL 生成逻辑
        return "";
    }

    @Override
    public String getCreateTableSql(String tableName, Map<String, String> columnDefinitions) {
        // TODO 实现 StarRocks 特定的 CREATE TABLE SQL 生成逻辑
        return "";
    }

    @Override
    public String getDropTableSql(String tableName) {
        // TODO 实现 StarRocks 特定的 DROP TABLE SQL 生成逻辑
        return "";
    }

    @Override
    public String getCreateViewSql(String viewName, String viewDefinition) {
        // TODO 实现 StarRocks 特定的 CREATE VIEW SQL 生成逻辑
        return "";
    }

    @Override
    public String getDropViewSql(String viewName) {
        // TODO 实现 StarRocks 特定的 DROP VIEW SQL 生成逻辑
        return "";
    }

    @Override
    public String getCreateProcedureSql(String procedureName, String procedureDefinition) {
        // TODO 实现 StarRocks 特定的 CREATE PROCEDURE SQL 生成逻辑
        return "";
    }

    @Override
    public String getDropProcedureSql(String procedureName) {
        // TODO 实现 StarRocks 特定的 DROP PROCEDURE SQL 生成逻辑
        return "";
    }

    @Override
    public String getCreateIndexSql(String tableName, String indexName, List<String> columns) {
        // TODO 实现 StarRocks 特定的 CREATE INDEX SQL 生成逻辑
        return "";
    }

    @Override
    public String getDropIndexSql(String tableName, String indexName) {
        // TODO 实现 StarRocks 特定的 DROP INDEX SQL 生成逻辑
        return "";
    }

    @Override
    public String getCreateTriggerSql(String tableName, String triggerName, String triggerDefinition) {
        // TODO 实现 StarRocks 特定的 CREATE TRIGGER SQL 生成逻辑
        return "";
    }

    @Override
    public String getDropTriggerSql(String tableName, String triggerName) {
        // TODO 实现 StarRocks 特定的 DROP TRIGGER SQL 生成逻辑
        return "";
    }

    // 关系型数据库特有的方法实现

    @Override
    public String getSchemaSql(Boolean isFilterSysSchema) {
        // Unboxing a null Boolean here throws NullPointerException, so callers must always pass
        // true or false.
        if (isFilterSysSchema) {
            // Only this branch ends with a semicolon; the unfiltered form has none, so callers see
            // both shapes.
            return "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');";
        } else {
            return "SHOW DATABASES";
        }
    }

    @Override
    public String getTableSql(String schema) {
        // The schema goes in as a single-quoted literal after escaping; only base tables come
        // back, never views.
        return String.format("SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';", escapeLiteral(schema));
    }

    @Override
    public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
        StringBuilder sql = new StringBuilder();
        // Both the column and the table pass through the backtick quoting, so names with spaces or
        // backticks still parse.
        sql.append("SELECT DISTINCT ").append(wrapWithIdentifier(column))
                .append(" FROM ").append(wrapWithIdentifier(table));
        // With no page parameter the query has no filter and no ORDER BY, so row order is whatever
        // the server returns.
        if (pageParam == null) {
            return sql.toString();
        }
        // An empty or null keyword skips the filter entirely; only a non-empty one adds the LIKE
        // clause.
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            // The keyword is escaped and wrapped in % on both sides, so it matches anywhere in the
            // value; % or _ typed by the user still act as wildcards.
            sql.append(" WHERE ").append(wrapWithIdentifier(column))
                    .append(" LIKE CONCAT('%','").append(escapeLiteral(pageParam.getKeyword())).append("','%') ");
        }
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
        // The inner statement becomes a derived table, which needs an alias; a trailing semicolon
        // in the inner SQL would break the wrapped query.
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
        // LIMIT 1 stops after the first row, so this checks that the query parses and runs without
        // reading the full result.
        return String.format("SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", sql);
    }

    @Override
    public String wrapWithIdentifier(String identifier) {
        // StarRocks 使用反引号包裹，名称中的反引号需双写
        return "`" + (identifier == null ? null : identifier.replace("`", "``")) + "`";
    }

    // 转义字符串字面量中的反斜杠与单引号
    private static String escapeLiteral(String value) {
        // Backslashes are doubled before quotes; doing it the other way round would double the
        // backslashes added for quotes.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
