/*
 * Reads catalog details from a MySQL connection: the server version, a table's CREATE statement
 * and engine, information_schema statistics for one table, column and table lists, and the column
 * labels a query would return. The connection given to the constructor is kept for the object's
 * life and never closed here. Its DatabaseMetaData is captured once into the inherited metaData
 * field that the lookups share. Several lookups fall back to connection.getCatalog() when no
 * schema is given, so the database name fills the JDBC catalog slot. Failures inside the try
 * blocks are rethrown as JdbcException carrying only the original message.
 */
package com.zensadex.jdbc.plugin.amazonmysql.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.AmazonMySqlTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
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
public class AmazonMySqlMetaDataServiceImpl extends AbstractMetaDataService {
    private final Connection connection;

    /**
     * The metadata object is fetched once here and reused by every lookup that reads metaData; a
     * failure while fetching it escapes as SQLException.
     */
    public AmazonMySqlMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        this.metaData = connection.getMetaData();
    }


    @Override
    public String getDatabaseVersion() throws JdbcException {
        try {
            // Fetches fresh metadata rather than using the shared field; the result is the version
            // string reported by the driver.
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductVersion();  // 返回 MySQL 版本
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

    public TableDDLMeta getTableDdl(String schema, String tableName)
            throws JdbcException {

        try {

            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // A null or empty schema falls back to the connection's current catalog. That value is
            // used both for the existence check and for the SHOW CREATE TABLE target.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();

            // 检查表是否存在
            if (!isTableExists(catalog, tableName)) {
                // A missing table gives null instead of an exception, and so does a failed
                // existence lookup, because isTableExists turns errors into false.
                return null;
            }

            // 获取表注释
            try (ResultSet rs = metaData.getTables(
                    catalog,  // Catalog
                    getSchema(),
                    tableName,
                    new String[]{"TABLE"}
            )) {
                // The comment comes from the REMARKS column of the first matching row; if no row
                // matches, the comment stays unset.
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }

            // 获取引擎和创建表语句
            String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
                    + StringUtils.replace(tableName, "`", "``") + "`";
            // Both names are backtick-quoted with embedded backticks doubled, for example catalog
            // my`db becomes `my``db`.
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    // SHOW CREATE TABLE returns the DDL in a column labelled Create Table; when
                    // there is no row, the DDL and engine stay unset.
                    tableDdl.setDdlStatement(rs.getString("Create Table"));

                    // 解析引擎信息
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    if (ddl.contains("engine=")) {
                        // The engine is the text after engine= up to the next space, taken from
                        // the lowercased DDL, so ") ENGINE=InnoDB DEFAULT CHARSET=..." yields
                        // innodb in lowercase.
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
     * Any SQLException or JdbcException, including one from getSchema, is printed to standard
     * error and reported as false, so callers cannot tell an error from a missing table.
     */
    private boolean isTableExists(String catalog, String tableName){
        try {
            try (ResultSet rs = metaData.getTables(
                    catalog,
                    getSchema(),
                    tableName,
                    new String[]{"TABLE"}
            )) {
                return rs.next();
            }
        } catch (SQLException | JdbcException e) {
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }

    /**
     * The value is passed as the schemaPattern argument to the metadata lookups; under JDBC a null
     * pattern means the schema does not narrow the search.
     */
    protected String getSchema() throws JdbcException {
        try {
            return connection.getSchema(); // 需要驱动支持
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

    /**
     * Strips one trailing semicolon and wraps the query in a derived table filtered by WHERE 1 =
     * 0. The server describes the columns without returning any row, and the labels are read from
     * the result metadata. sql must be non-null because endsWith is called on it.
     */
    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // 优化语句（去掉末尾分号）
        if (sql.endsWith(";")) {
            // Only a semicolon at the very end is removed, so "x;;" becomes "x;".
            sql = sql.substring(0, sql.length() - 1);
        }

        // 包装成永远返回空数据集的语句
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";

        // Blankness is checked after the semicolon is stripped, so ";" or "  ;" is rejected here
        // and never reaches the server.
        if(sql.trim().isEmpty()){
            throw new JdbcException("SQL语句不能为空");
        }
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels reflect aliases, so "select a as x, b from t" gives [x, b]; JDBC column
                // indices start at 1.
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

    @Override
    public AmazonMySqlTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            // If no information_schema row matches, the returned object has only tableName set and
            // every other field left at its default.
            AmazonMySqlTableDetailMeta info = new AmazonMySqlTableDetailMeta();
            info.setTableName(tableName);

            // 查询 information_schema 获取表信息
            String sql = "SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // Only a null schemaName falls back to the catalog; an empty string is used as-is,
                // unlike in getTableDdl.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME"));
                        // Under JDBC, getLong and getInt return 0 for SQL NULL, so numeric columns
                        // that are NULL, as for views, come back as 0.
                        info.setTableRows(rs.getLong("TABLE_ROWS"));
                        info.setDataLength(rs.getLong("DATA_LENGTH"));
                        info.setIndexLength(rs.getLong("INDEX_LENGTH"));
                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setEngine(rs.getString("ENGINE"));
                        info.setRowFormat(rs.getString("ROW_FORMAT"));
                        // A new formatter is made per call because SimpleDateFormat is not
                        // thread-safe. It formats in the JVM's default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Timestamp createTime = rs.getTimestamp("CREATE_TIME");
                        Timestamp checkTime = rs.getTimestamp("CHECK_TIME");
                        Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");

                        // 格式化为 yyyy-MM-dd HH:mm:ss 的字符串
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
            // Catalog and schema always come from the connection, so this reads the current
            // database only, with every column of tableName.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(),
                    connection.getSchema(),
                    tableName,
                    null)) {
                while (rs.next()) {
                    // The inherited extractor fills the common fields first, and the default value
                    // and auto-increment flag are then layered on top of them.
                    ColumnMeta column = extractDefaultColumnMeta(rs);

                    // 获取特殊列属性
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));

                    // JDBC reports IS_AUTOINCREMENT as YES, NO or empty; only YES sets the flag,
                    // and any other value leaves what the extractor set.
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }

                    columns.add(column);
                }
            }
            // Lengths are filled in after all rows are collected, in one pass over the finished
            // list for this table.
            this.buildColumnLength(columns, tableName);
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // The schema is used as the catalog and as the schemaPattern. A null schema means the
            // current catalog with no schema filter, and the null table and column patterns select
            // every column of every table.
            try (ResultSet rs = metaData.getColumns(schema != null ? schema : connection.getCatalog(),
                    schema,
                    null,
                    null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);

                    // TABLE_NAME is copied because the rows span many tables, unlike getColumns,
                    // which targets one table.
                    column.setTableName(rs.getString("TABLE_NAME"));
                    // 获取特殊列属性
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
            // The schema fills both the catalog and the schemaPattern, and tables and views are
            // both listed. A null schema means, per JDBC, that neither catalog nor schema narrows
            // the search.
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
