/*
 * Builds SQL text for browsing a database that quotes names with backticks. It covers listing
 * schemas, listing the base tables of a schema, reading the distinct values of one column with an
 * optional keyword filter, and wrapping caller SQL in a count or validation query. The methods
 * only return strings, and the caller executes them. Identifiers go through wrapWithIdentifier,
 * while values placed inside string literals first have backslashes and single quotes doubled.
 */
package com.zensadex.jdbc.plugin.polarx.generate;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 功能描述：PolarDB-X动态SQL生成服务
 */
public class PolarxSqlGenerateServiceImpl implements ISqlGenerateService {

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
		// When true, the four built-in system schemas are filtered out through the Database column
		// of the result; when false, every schema is listed.
		return isFilterSysSchema
			? "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');"
			: "SHOW DATABASES";
	}

	@Override
	public String getTableSql(String schema) {
		// 转义模式名中的反斜杠和单引号，避免破坏字符串字面量
		String schemaLiteral = schema == null ? null : schema.replace("\\", "\\\\").replace("'", "''");
		// For example, schema O'Brien becomes O''Brien, so the quoted literal stays closed; only
		// BASE TABLE rows are selected, which leaves views out.
		return String.format(
			"SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 " +
				"WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';",
			schemaLiteral
		);
	}

	@Override
	public String getDistinctColumnSql(String table, String column, PageParam pageParam) {
		// The table name is not qualified with a schema, so it resolves against the connection's
		// current database.
		StringBuilder sql = new StringBuilder()
			.append("SELECT DISTINCT ")
			.append(wrapWithIdentifier(column))
			.append(" FROM ")
			.append(wrapWithIdentifier(table));
		
		// Without a pageParam the query has neither a WHERE filter nor an ORDER BY.
		if (pageParam == null) {
			return sql.toString();
		}
		
		if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
			// 转义关键字中的反斜杠和单引号，避免破坏字符串字面量
			String keyword = pageParam.getKeyword().replace("\\", "\\\\").replace("'", "''");
			// Example: keyword a'b yields LIKE CONCAT('%','a''b','%'), which matches values
			// containing a'b anywhere; % and _ typed in the keyword still act as wildcards.
			sql.append(" WHERE ")
			   .append(wrapWithIdentifier(column))
			   .append(" LIKE CONCAT('%','")
			   .append(keyword)
			   .append("','%') ");
		}
		
		// 添加排序
		sql.append(" ORDER BY ")
		   .append(wrapWithIdentifier(column))
		   .append(" ASC");
		
		return sql.toString();
	}

	/**
	 * 包装带标识符的列名
	 * @param identifier 列名
	 * @return 带标识符的列名
	 */
	public String wrapWithIdentifier(String identifier) {
		// Embedded backticks are doubled so the name cannot end the quoted identifier early; for
		// example a`b becomes `a``b`.
		return "`" + StringUtils.replace(identifier, "`", "``") + "`";
	}

	@Override
	public String wrapWithCountSql(DbTypeEnum type, String sql) throws JdbcException {
		if (type == null) {
			throw new JdbcException("db type 不能为空");
		}
		if (StringUtils.isBlank(sql)) {
			throw new JdbcException("sql type 不能为空");
		}
		// The derived table must carry an alias; type is only checked for null, so every database
		// type gets the same text.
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
		// LIMIT 1 lets execution stop at the first row, so success only shows that the wrapped SQL
		// parses and runs.
		return String.format(
			"SELECT 1 FROM (%s) AS CHECK_TABLE LIMIT 1", 
			sql
		);
	}
}
