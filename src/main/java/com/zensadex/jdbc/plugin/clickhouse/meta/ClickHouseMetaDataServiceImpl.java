/*
 * Reads ClickHouse catalog information over one JDBC connection and returns it as the plugin's
 * metadata model objects: DDL and engine, primary and foreign keys, columns, tables, result
 * headers, server version and per-table detail. Some lookups go through JDBC DatabaseMetaData, and
 * others send SQL to the server's system.tables or information_schema.TABLES. The current schema
 * and server version come from DataSourceContextHolder, so the caller must set them before
 * getTableDdl, getPrimaryKeys, getForeignKeys, getColumns or getTableDetailInfo. The version
 * string picks the query used for DDL and table detail. Failures are mostly rethrown as
 * JdbcException carrying only the original message.
 */
package com.zensadex.jdbc.plugin.clickhouse.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ClickHouseTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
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
import java.util.ArrayList;
import java.util.List;

@ServiceInterceptor
public class ClickHouseMetaDataServiceImpl extends AbstractMetaDataService {
    /**
     * The connection is not opened here and is never closed by this class, so the caller owns its
     * lifetime.
     */
    private final Connection connection;

    public ClickHouseMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // Fills the inherited metaData field once; getTableDdl, getColumnsBySchema and
        // getTablesBySchema reuse it, while the key and column lookups call
        // connection.getMetaData() again.
        this.metaData = connection.getMetaData();
    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        try(PreparedStatement statement = connection.prepareStatement("SELECT version();");
            ResultSet resultSet = statement.executeQuery()){
            // Only the first row's first column is read, since the query returns a single value.
            if (resultSet.next()) {
                return resultSet.getString(1);
            } else {
                // This exception is caught by the catch below and rethrown as a new JdbcException
                // with the same message.
                throw new JdbcException("No version information found.");
            }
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
    public ResultSet getColumnMetaData(String tableName, String columnName) {
        return null;
    }

    @Override
    public List<String> getTableNames() {
        return List.of();
    }

    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            // The name is set before any lookup, so a table with no metadata row still comes back
            // with its name and no comment, DDL or engine.
            tableDdl.setTableName(tableName);

            // 获取表注释
            try (ResultSet rs = metaData.getTables(null, schema, tableName, new String[]{"TABLE"})) {
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }
            // A null version throws NullPointerException at startsWith, which the outer catch
            // turns into a JdbcException.
            String version=DataSourceContextHolder.getVersion();

            // 获取建表语句
            String sql = "SHOW CREATE TABLE `" + escapeQuoted(tableName, '`') + "`";
            // Only a version string beginning with "20" reads DDL from system.tables. For example
            // "20.3.1" uses system.tables, while "19.17" and "21.8" use SHOW CREATE TABLE. This
            // differs from getTableDetailInfo, which compares the major number against 20.
            boolean useSystemTables = version.startsWith("20");
            if(useSystemTables){
                sql="SELECT name,create_table_query as ddl FROM `system`.`tables` WHERE database=? and name=?";
            }
            // Parameters are bound only for the system.tables query; the SHOW CREATE TABLE form
            // has the name escaped and inlined between backticks, so it has no placeholders.
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                if (useSystemTables) {
                    stmt.setString(1, schema);
                    stmt.setString(2, tableName);
                }
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // The two queries name their DDL column differently: SHOW CREATE TABLE
                        // returns it as "statement", and the system.tables query aliases it to
                        // "ddl".
                        String ddlKey="statement";
                        if(useSystemTables){
                            ddlKey="ddl";
                        }
                        tableDdl.setDdlStatement(rs.getString(ddlKey));
                        // The DDL is lowercased only for the search; the stored statement keeps
                        // its case, but the extracted engine name comes out lowercase.
                        String ddl =tableDdl.getDdlStatement().toLowerCase();

                        // 提取引擎类型
                        if (ddl.contains("engine =")) {
                            // The offset 8 is the length of "engine =", and the first
                            // whitespace-separated token after it is taken. For example "...
                            // engine = MergeTree order by id" gives "mergetree". Text written
                            // "engine=" without the space does not match, and the engine stays
                            // unset.
                            tableDdl.setEngine(ddl.substring(ddl.indexOf("engine =") + 8).trim().split("\\s+")[0]);
                        }
                    }
                }
            }

            return tableDdl;

        }catch (Exception e){
            // Only the message is kept, so the original exception type and stack trace are
            // dropped.
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<String> getPrimaryKeys(String tableName) throws JdbcException {
        try {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            String schema = DataSourceContextHolder.getSchema();
            // The context schema is passed as both catalog and schema. Column names are returned
            // in the order the driver's result set gives them.
            ResultSet primaryKeys = databaseMetaData.getPrimaryKeys(schema, schema, tableName);
            List<String> pKeys = new ArrayList<>();
            while (primaryKeys.next()) {
                // 获取主键列名
                String columnName = primaryKeys.getString("COLUMN_NAME");
                pKeys.add(columnName);
            }
            return pKeys;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException {
        try{
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            String schema = DataSourceContextHolder.getSchema();
            // Unlike getPrimaryKeys, the catalog here is null. Each row is one foreign-key column,
            // so a multi-column key yields several entries sharing the same FK_NAME.
            ResultSet importedKeys = databaseMetaData.getImportedKeys(null, schema, tableName);
            List<ForeignKeyMeta> pKeys = new ArrayList<>();
            while (importedKeys.next()) {
                // 外键列名
                String fkColumnName = importedKeys.getString("FKCOLUMN_NAME");
                // 被引用的主键表名
                String pkTableName = importedKeys.getString("PKTABLE_NAME");
                // 被引用的主键列名
                String pkColumnName = importedKeys.getString("PKCOLUMN_NAME");
                // 外键名称
                String fkName = importedKeys.getString("FK_NAME");
                // The fk table name is the requested tableName argument, not read from the row.
                pKeys.add(new ForeignKeyMeta().setFkName(fkName).setPkTableName(pkTableName).setPkColumnName(pkColumnName).setFkTableName(tableName).setFkColumnName(fkColumnName));
            }
            return pKeys;
        }catch(Exception e){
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
        // 去除末尾的分号
        if (sql.endsWith(";")) {
            // Only one trailing semicolon is removed, and only when it is the very last character;
            // "x;;" keeps one, and "x; " keeps both semicolon and space. A null sql throws
            // NullPointerException here.
            sql = sql.substring(0, sql.length() - 1);
        }

        // 使用LIMIT 0避免执行整个查询
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp LIMIT 0";

        // The emptiness check runs on the stripped text, so ";" alone is also rejected.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        // Wrapping the query as a subquery with LIMIT 0 makes the server return the column
        // structure with no rows; the labels are then read from the result set metadata.
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // getColumnLabel returns aliases where the query gives them, so "SELECT a AS b"
                // yields "b".
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }
            return headers;
        } catch (SQLException e) {
            // Unlike the other methods, the SQLException itself is passed on as the cause.
            throw new JdbcException(e);
        }
    }

    @Override
    public TableMeta getTable(String tableName) {
        return null;
    }

    @Override
    public ClickHouseTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        // This call is outside any try block, so a null version or a non-numeric major part, such
        // as "v21", escapes as NullPointerException or NumberFormatException rather than
        // JdbcException.
        String version = DataSourceContextHolder.getVersion();

        // 20 及更早版本没有 information_schema，查 system.tables
        if(Integer.parseInt(version.split("\\.")[0]) <= 20){
            // The major number before the first dot decides: "20.8.3" gives 20 and uses
            // system.tables, while "21.1" gives 21 and uses information_schema.
            return getClickHouseTableDetailBefore20_1(schemaName, tableName);
        }
        return getClickHouseTableDetailAfter20_1(schemaName, tableName);
    }

    @Override
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // Both key lists are fetched once before the column loop, so each column is checked
            // against them in memory.
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);

            DatabaseMetaData metaData = connection.getMetaData();

            // The column pattern is null, so every column of the table is returned.
            try (ResultSet rs = metaData.getColumns(
                    connection.getCatalog(),
                    DataSourceContextHolder.getSchema(),
                    tableName,
                    null)) {

                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // COLUMN_SIZE is stored as the datetime precision for every column, whatever
                    // its type.
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));

                    // 处理自增字段检测
                    if (column.getDefaultValue() != null &&
                            column.getDefaultValue()
                                    .contains("nextval")) {
                        column.setAutoIncrement(true);
                    }

                    // PK 和 FK 处理
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // Matches compare exact column names; "是" means yes and "否" means no.
                    column.setIsForeignKey(foreignKeys.stream()
                            .anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName())) ? "是": "否"
                    );

                    columns.add(column);
                }
            }
            return columns;
        }catch(Exception e){
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // Null table and column patterns return every column in the schema; unlike getColumns,
            // no key flags are set.
            try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // The driver's IS_AUTOINCREMENT value is compared case-insensitively with
                    // "YES"; any other value, including null, leaves the flag unchanged.
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }
                    columns.add(column);
                }
            }
            return columns;
        }catch(Exception e){
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            // The schema fills both catalog and schema filters, and only the TABLE and VIEW types
            // are listed.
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
        }catch(Exception e){
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    protected String getSchema() throws JdbcException {
        try {
            // currentSchemas(true) is queried under the alias "schema", and that column's text is
            // returned; an empty string comes back when no row is returned.
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT currentSchemas(true) AS schema;")) {
                if (rs.next()) {
                    return rs.getString("schema");
                }
                return "";
            }
        }catch (SQLException e){
            throw new JdbcException(e.getMessage());
        }
    }

    private static String escapeQuoted(String value, char quote) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added before each quote would be doubled too. For example a`b becomes a\`b, and a\b
        // becomes a\\b.
        return value.replace("\\", "\\\\").replace(String.valueOf(quote), "\\" + quote);
    }

    private  ClickHouseTableDetailMeta getClickHouseTableDetailAfter20_1(String schemaName, String  tableName) throws JdbcException {
        try {
            ClickHouseTableDetailMeta info = new ClickHouseTableDetailMeta();
            info.setTableName(tableName);

            // 查询系统表
            String sql = "SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";

            // Values are bound as parameters rather than inlined, so the names need no escaping.
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, schemaName);
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // If no row matches, only the table name set earlier is filled, and the
                        // remaining fields keep their defaults.
                        info.setTableName(rs.getString("table_name"));
                        // Rows, data length and index length are read with getLong, so SQL NULL
                        // values become 0.
                        info.setTableRows(rs.getLong("table_rows"));
                        info.setDataLength(rs.getLong("data_length"));
                        info.setIndexLength(rs.getLong("index_length"));

                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setTableComment(rs.getString("TABLE_COMMENT"));
                        info.setTableType(rs.getString("TABLE_TYPE"));
                        info.setTableCollation(rs.getString("TABLE_COLLATION"));
                    }
                }
            }
            return info;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    private ClickHouseTableDetailMeta getClickHouseTableDetailBefore20_1(String schemaName, String tableName) throws JdbcException {
        try {
            ClickHouseTableDetailMeta info = new ClickHouseTableDetailMeta();
            info.setTableName(tableName);

            // 查询系统表
            String sql = "SELECT * FROM system.tables WHERE database = ? AND name = ?";

            // The database and name columns of system.tables play the role of schema and table
            // name here.
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, schemaName);
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setTableName(rs.getString("name"));
                        info.setTableCatalog(rs.getString("database"));
                        // These columns fill the closest fields of the model: the create query
                        // goes into the comment and the storage policy into the collation. Rows,
                        // lengths and type are not set on this path.
                        info.setTableComment(rs.getString("create_table_query"));
                        info.setTableCollation(rs.getString("storage_policy"));
                    }
                }
            }
            return info;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
