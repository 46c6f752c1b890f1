/*
 * Reads table, column and DDL metadata from a MySQL-compatible database over one JDBC Connection
 * supplied at construction. The inherited metaData field is filled once in the constructor and
 * shared by the catalog lookups. Queries on information_schema, SHOW CREATE TABLE and a zero-row
 * wrapped query cover what DatabaseMetaData does not expose. getTableDdl calls isTableExists, and
 * through it getSchema, before it reads the table. The querying methods rethrow failures as
 * JdbcException.
 */
package com.zensadex.jdbc.plugin.polarmysql.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.PolarMySqlTableDetailMeta;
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

@ServiceInterceptor
public class PolarMySqlMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Kept so this class can call getCatalog and getSchema and create statements directly. This
     * class never closes it.
     */
    private final Connection connection;

    public PolarMySqlMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // Cached once, so later lookups reuse the same DatabaseMetaData instead of fetching it on
        // each call.
        this.metaData = connection.getMetaData();
    }

    /**
     * Asks the driver for the server's version string. Any failure is rethrown as a JdbcException
     * that keeps only the message.
     */
    public String getDatabaseVersion() throws JdbcException {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductVersion();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    public List<TableMeta> getTables() throws JdbcException {
        return List.of();
    }

    public ResultSet getTableMetaData(String tableName) throws JdbcException {
        return null;
    }

    public ResultSet getColumnMetaData(String tableName, String columnName) throws JdbcException {
        return null;
    }

    public List<String> getTableNames() throws JdbcException {
        return List.of();
    }

    /**
     * Returns null when the table is not found or the existence check fails. Otherwise it returns
     * a TableDDLMeta holding the comment, the SHOW CREATE TABLE text and the engine parsed from
     * that text.
     */
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException  {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // An empty or null schema falls back to the connection's current catalog, and that
            // catalog is used for the existence check, the comment lookup and the DDL query.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();

            // 检查表是否存在
            if (!isTableExists(catalog, tableName)) {
                return null;
            }

            // 获取表注释
            try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }

            // 获取MySQL特有的DDL和存储引擎（表名中的反引号双写转义）
            String escapedTableName = tableName == null ? null : tableName.replace("`", "``");
            // Both names are backtick-quoted with embedded backticks doubled. For catalog db and
            // table a`b the statement is SHOW CREATE TABLE `db`.`a``b`.
            String sql = "SHOW CREATE TABLE `" + catalog.replace("`", "``") + "`.`" + escapedTableName + "`";
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {

                if (rs.next()) {
                    tableDdl.setDdlStatement(rs.getString("Create Table"));

                    // 解析存储引擎
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    if (ddl.contains("engine=")) {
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
     * Uses the same getTables lookup as the comment read. Errors are printed to standard error and
     * reported as false, so getTableDdl returns null for them instead of throwing.
     */
    private boolean isTableExists(String catalog, String tableName) {
        try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
            return rs.next();
        } catch (SQLException | JdbcException e) {
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }


    /**
     * Supplies the schema pattern for the getTables lookups in this class. Failures are rethrown
     * as JdbcException.
     */
    protected String getSchema() throws JdbcException {
        try {
            return connection.getSchema();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    public List<String> getProcedures() throws JdbcException {
        return List.of();
    }

    public String getProcedureMetaData(String procedureName) throws JdbcException {
        return "";
    }

    public List<String> getViews() throws JdbcException {
        return List.of();
    }

    public String getViewMetaData(String viewName) throws JdbcException {
        return "";
    }

    /**
     * Returns the column labels a query would produce without fetching any rows. For example,
     * SELECT id AS k FROM t; becomes SELECT * FROM (SELECT id AS k FROM t) AS tmp WHERE 1 = 0,
     * which yields [k].
     */
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();

        // Only one trailing semicolon is removed. It has to go because the text is nested inside a
        // derived table, where a statement terminator is a syntax error.
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";

        // Blank input is rejected before any statement is prepared.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();
            // Labels rather than names are read, so column aliases from the query appear as
            // written.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }
            return headers;
        } catch (SQLException e) {
            throw new JdbcException("获取表头失败: " + e.getMessage());
        }
    }

    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    @Override
    public PolarMySqlTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException{
        try {
            PolarMySqlTableDetailMeta info = new PolarMySqlTableDetailMeta();
            info.setTableName(tableName);

            String sql = "SELECT * FROM information_schema.TABLES " +
                    "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // TABLE_SCHEMA is bound to the schemaName argument, or to the connection's current
                // catalog when it is null.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME"));
                        // getLong and getInt return 0 for SQL NULL, so numeric columns such as
                        // TABLE_ROWS read as 0 when the server reports no value.
                        info.setTableRows(rs.getLong("TABLE_ROWS"));
                        info.setDataLength(rs.getLong("DATA_LENGTH"));
                        info.setIndexLength(rs.getLong("INDEX_LENGTH"));
                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setEngine(rs.getString("ENGINE"));
                        info.setRowFormat(rs.getString("ROW_FORMAT"));

                        // The formatter is local to this call because SimpleDateFormat keeps
                        // mutable state and is not safe to share across threads. Null timestamps
                        // stay null rather than being formatted.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Timestamp createTime = rs.getTimestamp("CREATE_TIME");
                        Timestamp checkTime = rs.getTimestamp("CHECK_TIME");
                        Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");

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

    /**
     * Lists the columns of one table in the connection's current catalog and schema. It adds the
     * default value and an auto-increment flag to what extractDefaultColumnMeta reads.
     */
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();

            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // The flag is set only for YES, in any letter case. NO or an empty value
                    // leaves whatever ColumnMeta holds by default.
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }
                    columns.add(column);
                }
            }
            // Runs after the result set is closed, on the complete list for the same table.
            buildColumnLength(columns, tableName);
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Covers every table in a schema, so each column also records its TABLE_NAME. Unlike
     * getColumns, it does not call buildColumnLength.
     */
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();

            // The schema argument serves as both catalog and schema pattern, and the current
            // catalog is used as the catalog when the argument is null. A null table pattern
            // matches all tables.
            try (ResultSet rs = metaData.getColumns(schema != null ? schema : connection.getCatalog(), schema, null, null)) {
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

    /**
     * The schema is passed as both catalog and schema pattern. Views are included here, unlike the
     * TABLE-only lookups in getTableDdl.
     */
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();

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
