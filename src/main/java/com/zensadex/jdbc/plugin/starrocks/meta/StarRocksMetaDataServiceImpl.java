/*
 * Reads StarRocks metadata through one JDBC connection: server version, table DDL from SHOW CREATE
 * TABLE, table statistics from information_schema.TABLES, columns and tables from
 * DatabaseMetaData, and result headers from a zero-row wrapped query. The constructor stores the
 * connection and caches its DatabaseMetaData in the inherited metaData field, and most methods
 * rely on that cached object. When no schema is given, table lookups fall back to the connection's
 * current catalog. Failures are rethrown as JdbcException carrying only the original message, so
 * the cause's type and stack trace are dropped.
 */
package com.zensadex.jdbc.plugin.starrocks.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.StarRocksTableDetailMeta;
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
public class StarRocksMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Same connection handed to the superclass; used here for catalog and schema lookup and for
     * running statements directly.
     */
    private final Connection connection;


    /**
     * getMetaData runs once here and fills the inherited metaData field; if it throws
     * SQLException, the object is never built.
     */
    public StarRocksMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        this.metaData = connection.getMetaData();
    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        try {
            // Fetches a fresh DatabaseMetaData instead of the cached field; any failure becomes a
            // JdbcException.
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductVersion();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<TableMeta> getTables() throws JdbcException {
        // TODO 实现 StarRocks 特定的获取表列表方法
        return List.of();
    }

    @Override
    public ResultSet getTableMetaData(String tableName) throws JdbcException {
        // TODO 实现 StarRocks 特定的获取表元数据方法
        return null;
    }

    @Override
    public ResultSet getColumnMetaData(String tableName, String columnName) throws JdbcException {
        // TODO 实现 StarRocks 特定的获取列元数据方法
        return null;
    }

    @Override
    public List<String> getTableNames() throws JdbcException {
        // TODO 实现 StarRocks 特定的获取表名列表方法
        return List.of();
    }

    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // Both null and "" fall back to the connection catalog, so schema "" queries the
            // current database.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();

            // 检查表是否存在
            if (!isTableExists(catalog, tableName)) {
                // A null result also covers a failed existence check, since isTableExists turns
                // lookup errors into false.
                return null;
            }

            // 获取表注释
            try (ResultSet rs = metaData.getTables(catalog, this.getSchema(), tableName, new String[]{"TABLE"})) {
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }

            // 获取表DDL
            String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
                    + tableName.replace("`", "``") + "`";
            // Backticks in names are doubled before quoting, so table a`b becomes `a``b`.
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    // StarRocks 的 SHOW CREATE TABLE 结果列名是 "Create Table"
                    tableDdl.setDdlStatement(rs.getString("Create Table"));
                    
                    // 尝试从DDL中提取引擎信息
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    // The DDL is lowercased first, so the stored engine is lowercase. The engine
                    // is the text after the first "engine=" up to the next space: "... engine=olap
                    // comment ..." gives "olap".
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
     * True when getTables returns at least one row for the catalog, current schema and exact TABLE
     * type; errors are printed to stderr and read as "does not exist".
     */
    private boolean isTableExists(String catalog, String tableName) {
        try (ResultSet rs = metaData.getTables(catalog, this.getSchema(), tableName, new String[]{"TABLE"})) {
            return rs.next();
        } catch (SQLException | JdbcException e) {
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }
    /**
     * Wraps connection.getSchema so callers get the plugin's JdbcException; the metadata lookups
     * above call this.
     */
    protected String getSchema() throws JdbcException{
        try {
            return connection.getSchema();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }


    @Override
    public List<String> getProcedures() throws JdbcException {
        // TODO 实现 StarRocks 特定的获取存储过程列表方法
        return List.of();
    }

    @Override
    public String getProcedureMetaData(String procedureName) throws JdbcException {
        // TODO 实现 StarRocks 特定的获取存储过程元数据方法
        return "";
    }

    @Override
    public List<String> getViews() throws JdbcException {
        // TODO 实现 StarRocks 特定的获取视图列表方法
        return List.of();
    }

    @Override
    public String getViewMetaData(String viewName) throws JdbcException {
        // TODO 实现 StarRocks 特定的获取视图元数据方法
        return "";
    }

    /**
     * sql must not be null, because endsWith runs before any check. The blank check runs after
     * stripping, so ";" alone is rejected.
     */
    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();

        // 移除SQL末尾的分号，避免语法错误
        if (sql.endsWith(";")) {
            // Only one trailing semicolon is removed, and only when it is the last character:
            // "select 1;" becomes "select 1", while "select 1; " keeps its semicolon.
            sql = sql.substring(0, sql.length() - 1);
        }

        // 包装成不返回数据的查询，仅用于获取列信息
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";

        // 检查SQL是否为空
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        // WHERE 1 = 0 makes the server return no rows while still giving result-set metadata with
        // the column layout.
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql)) {
            try (ResultSet rs = stmt.executeQuery()) {
                // 获取列数
                ResultSetMetaData metaData = rs.getMetaData();
                int columnCount = metaData.getColumnCount();

                // 收集所有列名
                for (int i = 1; i <= columnCount; i++) {
                    // Labels are used instead of names, so an alias such as "SELECT id AS k"
                    // yields "k".
                    String columnLabel = metaData.getColumnLabel(i);
                    headers.add(columnLabel);
                }
            }
        } catch (SQLException e) {
            throw new JdbcException("获取表头失败: " + e.getMessage());
        }
        return headers;
    }


    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    /**
     * 获取表详细信息（按 schemaName 查询，为 null 时按当前连接的 catalog 查询）
     *
     * @param schemaName 数据库名
     * @param tableName  表名
     * @return 表详细信息
     */
    @Override
    public StarRocksTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            StarRocksTableDetailMeta info = new StarRocksTableDetailMeta();
            info.setTableName(tableName);


            // 查询 TABLES 表获取详细信息
            String sql = "SELECT *\n" +
                    "FROM information_schema.TABLES\n" +
                    "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?;\n";

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {

                // Unlike getTableDdl, only null falls back to the connection catalog; an empty
                // schemaName is bound as "" and matches no schema.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    // With no matching row, the result holds only the requested table name and
                    // every other field stays unset.
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME"));
                        // getLong and getInt return 0 for SQL NULL, so missing numeric statistics
                        // read as 0, not null.
                        info.setTableRows(rs.getLong("TABLE_ROWS"));
                        info.setDataLength(rs.getLong("DATA_LENGTH"));
                        info.setIndexLength(rs.getLong("INDEX_LENGTH"));
                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setEngine(rs.getString("ENGINE"));
                        info.setRowFormat(rs.getString("ROW_FORMAT"));

                        // 时间格式化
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


    @Override
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // Per JDBC, tableName is a LIKE pattern, so "_" and "%" in it act as wildcards; the
            // null column pattern selects every column.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // Auto-increment is set only when the driver reports "YES" in any case; other
                    // values leave the default from extractDefaultColumnMeta.
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }
                    columns.add(column);
                }
            }
            // Runs after the result set is closed, on the complete list, with the same table name.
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
            // The schema string is passed as both catalog and schema pattern, and null table and
            // column patterns return every column of every table. Unlike getColumns, it records
            // TABLE_NAME on each column and skips buildColumnLength.
            try (ResultSet rs = metaData.getColumns(schema, schema, null, null)) {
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
            // Views are included as well as base tables; TABLE_TYPE tells them apart in each
            // TableMeta.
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
