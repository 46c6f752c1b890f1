/*
 * Reads metadata from a MySQL-compatible JDBC connection and fills the common model objects. It
 * uses DatabaseMetaData lookups, information_schema queries and SHOW CREATE TABLE. The constructor
 * sets the inherited metaData field, which getTableDdl, isTableExists, getColumns,
 * getColumnsBySchema and getTablesBySchema depend on. Other work goes straight through the stored
 * connection. Most failures are rethrown as JdbcException carrying only the original message.
 * Several list, lookup and procedure/view methods return empty lists, null or an empty string.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TdsqlMySqlTableDetailMeta;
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

@ServiceInterceptor
public class TdsqlMySqlMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Kept so that statements, catalog lookups and schema lookups can use the same connection
     * passed to the superclass.
     */
    private final Connection connection;

    public TdsqlMySqlMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // metaData is declared in the superclass. Every method here that calls metaData.getTables
        // or metaData.getColumns relies on this assignment.
        metaData = connection.getMetaData();

    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        try {
            // This method reads the version from a fresh getMetaData call instead of the shared
            // field. Any error is wrapped so that callers only see JdbcException.
            DatabaseMetaData metaData = connection.getMetaData();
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
     * Returns null when the table is not found in the schema database (the connection's current
     * catalog when schema is empty) and the current schema.
     */
    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // A null or empty schema falls back to the connection's current catalog, which MySQL
            // drivers treat as the database.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();
            // The existence check uses the same catalog and schema as the comment lookup below.
            // isTableExists turns lookup errors into false, so an error here also makes this
            // method return null.
            if (!isTableExists(catalog, tableName)) {
                return null;
            }

            // 获取表的注释
            try (ResultSet rs = metaData.getTables(
                    catalog,
                    getSchema(),
                    tableName,
                    new String[]{"TABLE"})) {
                // Only the first matching row gives the comment.
                if (rs.next()) {
                    // REMARKS is the standard JDBC column that holds the table comment.
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }

            // 获取DDL语句
            String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
                    + tableName.replace("`", "``") + "`";

            // 提取引擎信息
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    // MySQL returns the DDL text in the column labelled "Create Table".
                    tableDdl.setDdlStatement(rs.getString("Create Table"));
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    if (ddl.contains("engine=")) {
                        // The engine is the text after the first "engine=" up to the next space,
                        // taken from the lowercased DDL. For example, ") ENGINE=InnoDB DEFAULT
                        // CHARSET=utf8mb4" yields "innodb", so the stored engine is always
                        // lowercase.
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
     * tableName is passed as a JDBC name pattern, so % and _ in it act as wildcards. The method
     * returns true if any row matches.
     */
    private boolean isTableExists(String catalog, String tableName) {
        try {
            // 按表名查询表是否存在
            try (ResultSet rs = metaData.getTables(
                    catalog,
                    getSchema(),
                    tableName,
                    new String[]{"TABLE"})) {
                return rs.next();
            }
        } catch (SQLException | JdbcException e) {
            // Errors are printed to stderr and treated as "table not found" rather than being
            // propagated.
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }

    protected String getSchema() throws JdbcException {
        try {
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

        // 处理输入的SQL语句，如果以分号结尾则去掉
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        // 包装SQL，只取列结构不取数据
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";

        // 检查 SQL 语句是否为空
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        // 创建准备语句和结果集
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            // 获取结果集元数据
            ResultSetMetaData metaData = rs.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // 获取列标签
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped here. The empty-SQL JdbcException above is thrown
            // before the try block.
            throw new JdbcException("获取表头失败: " + e.getMessage());
        }
        return headers;
    }

    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    /**
     * Filters on schemaName as TABLE_SCHEMA, or on connection.getCatalog() when it is null. If no
     * row matches, only tableName is set.
     */
    @Override
    public TdsqlMySqlTableDetailMeta getTableDetailInfo(String schemaName, String tableName)
            throws JdbcException {
        try {
            TdsqlMySqlTableDetailMeta info = new TdsqlMySqlTableDetailMeta();
            info.setTableName(tableName);

            // 从information_schema获取详细信息
            String sql = "SELECT * FROM information_schema.TABLES " +
                    "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // Only a null schemaName falls back to the current catalog. An empty string is
                // bound as is, unlike getTableDdl, which also treats an empty schema as missing.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName);
                try (ResultSet rs = stmt.executeQuery()) {
                    // Only the first matching row is read. If nothing matches, the object keeps
                    // just the tableName set above.
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME"));
                        // JDBC getLong and getInt return 0 for SQL NULL. So numeric fields that
                        // information_schema leaves null, for example on views, come back as 0
                        // rather than null.
                        info.setTableRows(rs.getLong("TABLE_ROWS"));
                        info.setDataLength(rs.getLong("DATA_LENGTH"));
                        info.setIndexLength(rs.getLong("INDEX_LENGTH"));
                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setEngine(rs.getString("ENGINE"));
                        info.setRowFormat(rs.getString("ROW_FORMAT"));
                        // 使用 SimpleDateFormat 格式化日期

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Timestamp createTime = rs.getTimestamp("CREATE_TIME");
                        Timestamp checkTime = rs.getTimestamp("CHECK_TIME");
                        Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");

                        // 将格式化后的日期设置到对象中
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

            // The lookup uses the connection's current catalog and schema, not an argument.
            // tableName is a name pattern, and the null column pattern returns every column of the
            // matching tables.
            try (ResultSet rs = metaData.getColumns(
                    connection.getCatalog(),
                    connection.getSchema(),
                    tableName,
                    null)) {

                while (rs.next()) {
                    // Base fields come from the inherited extractDefaultColumnMeta. Only an
                    // IS_AUTOINCREMENT value of YES, in any case, sets the flag. NO or an empty
                    // value leaves whatever the extractor set.
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }
                    columns.add(column);
                }
            }

            // 获取更详细的列信息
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
            // The schema is passed as both catalog and schema. Null table and column patterns
            // return every column of every table in it, so each column also records its table
            // name.
            try (ResultSet rs = metaData.getColumns(
                    schema,
                    schema,
                    null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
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
            // Both base tables and views are returned, using the same catalog-and-schema argument
            // as getColumnsBySchema.
            try (ResultSet rs = metaData.getTables(
                    schema,
                    schema,
                    null, new String[]{"TABLE", "VIEW"})) {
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
