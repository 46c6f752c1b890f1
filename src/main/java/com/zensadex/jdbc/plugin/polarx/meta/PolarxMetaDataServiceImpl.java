/*
 * Reads catalog information through one JDBC connection: a table's DDL and storage engine, table
 * statistics from information_schema.TABLES, column lists, the tables of a schema, and the result
 * column labels of an arbitrary query. The constructor keeps the connection and stores its
 * DatabaseMetaData in the inherited metaData field, which getTableDdl, isTableExists, getColumns,
 * getColumnsBySchema and getTablesBySchema all query. Most methods turn a failure into a
 * JdbcException that carries only the original message. Every Statement and ResultSet opened here
 * is closed by try-with-resources, while the connection itself stays open.
 */
package com.zensadex.jdbc.plugin.polarx.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.PolarxTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.api.impl.AbstractMetaDataService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 功能描述：PolarX的MetaData解析，对部分Meta进行扩展，也可以自己重写新方法。
 */
@ServiceInterceptor
public class PolarxMetaDataServiceImpl extends AbstractMetaDataService {
	
	/**
	 * Used for ad hoc statements and for getCatalog/getSchema; this class never closes it.
	 */
	private final Connection connection;

	public PolarxMetaDataServiceImpl(Connection connection)throws SQLException {
		super(connection);
		this.connection = connection;
		// Metadata is fetched once here and shared by later calls, so the connection must stay
		// usable for the life of this object.
		this.metaData = connection.getMetaData();
	}

	/**
	 * 获取数据库版本信息
	 *
	 * @return 数据库版本描述字符串
	 */
	@Override
	public String getDatabaseVersion() throws JdbcException{
		// Reads the product version from freshly fetched metadata rather than the cached field.
		try {
			// 获取数据库的元数据
			DatabaseMetaData metaData = connection.getMetaData();
			// 直接返回数据库产品版本
			return metaData.getDatabaseProductVersion();
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	@Override
	public List<TableMeta> getTables() throws JdbcException {
		return List.of();
	}

	@Override
	public ResultSet getTableMetaData(String tableName) throws JdbcException {
		return null;
	}

	@Override
	public ResultSet getColumnMetaData(String tableName, String columnName) throws JdbcException {
		return null;
	}


	@Override
	public List<String> getTableNames() throws JdbcException {
		return List.of();
	}

	/**
	 * 获取指定表的DDL信息，并自动判断表是否存在
	 *
	 * @param schema 模式名（即数据库名，为空时取当前连接的catalog）
	 * @param tableName 表名
	 * @return 包含表DDL信息的TableDDLMeta对象，若表不存在则返回null
	 */
	public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
		try {
			// 初始化表DDL元数据对象
			TableDDLMeta tableDdl = new TableDDLMeta();
			tableDdl.setTableName(tableName);
			// Schema is treated as the JDBC catalog; a null or empty value falls back to the
			// connection's current catalog.
			String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();

			// 检查表是否存在，若不存在则返回null
			if (!isTableExists(catalog, tableName)) {
				return null;
			}

			// 获取表注释信息
			try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
				if (rs.next()) {
					// 获取表注释
					tableDdl.setComment(rs.getString("REMARKS"));
				}
			}

			// 获取表的创建语句
			String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
					+ StringUtils.replace(tableName, "`", "``") + "`";
			// Both parts are backtick-quoted with embedded backticks doubled, e.g. catalog db and
			// table t`x give SHOW CREATE TABLE `db`.`t``x`.
			try (Statement stmt = connection.createStatement();
				 ResultSet rs = stmt.executeQuery(sql)) {
				if (rs.next()) {
					// Create Table is the column label that holds the statement in the SHOW CREATE
					// TABLE result.
					tableDdl.setDdlStatement(rs.getString("Create Table"));
					// 从创建语句中提取存储引擎信息
					String ddl = tableDdl.getDdlStatement().toLowerCase();
					if (ddl.contains("engine=")) {
						// The offset 7 is the length of engine=; for ENGINE=Xyz DEFAULT ... the
						// lowercased text yields xyz, up to the next space.
						tableDdl.setEngine(ddl.substring(ddl.indexOf("engine=") + 7).split(" ")[0]);
					}
				}
			}

			return tableDdl;
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	/**
	 * 检查指定表是否存在
	 *
	 * @param catalog 数据库名
	 * @param tableName 表名
	 * @return 表是否存在
	 */
	private boolean isTableExists(String catalog, String tableName) {
		try {
			// 使用DatabaseMetaData检查表是否存在
			try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
				// True when at least one TABLE row matches the catalog, current schema and name
				// pattern.
				return rs.next();
			}
		} catch (SQLException | JdbcException e) {
			// The error is printed to stderr and the table reported as absent, so getTableDdl
			// returns null instead of failing.
			System.err.println("Error checking table existence: " + e.getMessage());
			return false;
		}
	}

	protected String getSchema() throws JdbcException {
		try {
			// The current schema is passed as the schema pattern in the getTables lookups above.
			return connection.getSchema();
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	@Override
	public List<String> getProcedures() throws JdbcException {
		return List.of();
	}

	@Override
	public String getProcedureMetaData(String procedureName) throws JdbcException {
		return "";
	}
	@Override
	public List<String> getViews() throws JdbcException {
		return List.of();
	}

	@Override
	public String getViewMetaData(String viewName) throws JdbcException {
		return "";
	}

	@Override
	public List<String> getTableHeaders(String sql) throws JdbcException {
		List<String> headers = new ArrayList<>();
		// 1. 去除原始SQL尾部的";"
		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
        // 包装 SQL（使用子查询方式）
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";

		// 空值判断
		if (sql.trim().isEmpty()) {
			throw new JdbcException("SQL语句不能为空");
		}

		try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
			 ResultSet rs = stmt.executeQuery()) {

			// 通过 WHERE 1 = 0 的查询获取结果集元数据，不返回任何数据行
			ResultSetMetaData metaData = rs.getMetaData();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Labels are read from 1 to the column count in result order; getColumnLabel
				// returns the AS alias when one is given, and duplicate labels are kept.
				String columnLabel = metaData.getColumnLabel(i);
				headers.add(columnLabel);
			}
			return headers;
		} catch (SQLException e) {
			throw new JdbcException("获取表头失败: " + e.getMessage());
		}
	}


	@Override
	public TableMeta getTable(String tableName) throws JdbcException {
		return null;
	}

	/**
	 * 通过 information_schema.TABLES 获取表详细元数据信息
	 *
	 * @param schemaName 数据库名称（为null时取当前连接的catalog）
	 * @param tableName  表名称
	 * @return 表的详细信息
	 */
	@Override
	public PolarxTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
		try {
			PolarxTableDetailMeta info = new PolarxTableDetailMeta();
			info.setTableName(tableName);
			// 编写 SQL 查询语句
			String sql = "SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";

			// 使用 PreparedStatement 执行查询
			try (PreparedStatement stmt = connection.prepareStatement(sql)) {
				// A null schemaName falls back to the current catalog, but an empty string is
				// passed through as it is.
				stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog()); // 数据库名称
				stmt.setString(2, tableName); // 表名称

				// 执行查询
				try (ResultSet rs = stmt.executeQuery()) {
					// 读取结果
					if (rs.next()) {
						info.setTableName(rs.getString("TABLE_NAME"));
						// getLong returns 0 for SQL NULL, so missing statistics appear as 0 rather
						// than null.
						info.setTableRows(rs.getLong("TABLE_ROWS"));
						info.setDataLength(rs.getLong("DATA_LENGTH"));
						info.setIndexLength(rs.getLong("INDEX_LENGTH"));
						info.setTableCatalog(rs.getString("TABLE_CATALOG"));
						info.setEngine(rs.getString("ENGINE"));
						info.setRowFormat(rs.getString("ROW_FORMAT"));

						// 转换时间字段
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Timestamp createTime = rs.getTimestamp("CREATE_TIME");
						Timestamp checkTime = rs.getTimestamp("CHECK_TIME");
						Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");

						// Null timestamps stay null; the others are rendered as yyyy-MM-dd
						// HH:mm:ss in the JVM's default time zone.
						info.setCreateTime(createTime != null ? dateFormat.format(createTime) : null);
						info.setCheckTime(checkTime != null ? dateFormat.format(checkTime) : null);
						info.setUpdateTime(updateTime != null ? dateFormat.format(updateTime) : null);

						info.setTableComment(rs.getString("TABLE_COMMENT"));
						info.setAvgRowLength(rs.getLong("AVG_ROW_LENGTH"));
						info.setMaxDataLength(rs.getLong("MAX_DATA_LENGTH"));
						info.setDataFree(rs.getLong("DATA_FREE"));
						info.setTableType(rs.getString("TABLE_TYPE"));
						info.setVersion(rs.getInt("VERSION"));
						info.setTableCollation(rs.getString("TABLE_COLLATION"));

					}
				}
			}
			return info;
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	@Override
	public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
		try {
			List<ColumnMeta> columns = new ArrayList<>();
			// Current catalog and schema scope the lookup, tableName is a name pattern and the
			// null column pattern selects every column.
			try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), tableName, null)) {
				while (rs.next()) {
					ColumnMeta column = extractDefaultColumnMeta(rs);
					column.setDefaultValue(rs.getString("COLUMN_DEF"));
					// Only a YES value sets the flag; NO or an empty string leaves whatever
					// extractDefaultColumnMeta produced.
					if("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))){
						column.setAutoIncrement(true);
					}
					columns.add(column);
				}
			}
			// Runs after every row has been read and the result set closed.
			buildColumnLength(columns, tableName);
			return columns;
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	@Override
	public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
		try {
			List<ColumnMeta> columns = new ArrayList<>();
			// The schema is passed both as catalog and as schema pattern, and with no table
			// pattern the columns of every table come back, so each column records its TABLE_NAME.
			try (ResultSet rs = metaData.getColumns(schema, schema, null, null)) {
				while (rs.next()) {
					ColumnMeta column = extractDefaultColumnMeta(rs);
					column.setTableName(rs.getString("TABLE_NAME"));
					column.setDefaultValue(rs.getString("COLUMN_DEF"));
					if("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))){
						column.setAutoIncrement(true);
					}
					columns.add(column);
				}
			}
			return columns;
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}

	@Override
	public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
		try {
			List<TableMeta> tables = new ArrayList<>();
			// The same catalog and schema-pattern pairing is used here, and views are included
			// alongside tables.
			try (ResultSet rs = metaData.getTables(schema, schema, null, new String[]{"TABLE", "VIEW"})) {
				while (rs.next()) {
					TableMeta table = new TableMeta();
					table.setTableName(rs.getString("TABLE_NAME"));
					table.setTableType(rs.getString("TABLE_TYPE"));
					table.setRemarks(rs.getString("REMARKS"));
					tables.add(table);
				}
			}
			return tables;
		} catch (Exception e) {
			throw new JdbcException(e.getMessage());
		}
	}
}
