/*
 * Serves MariaDB metadata from one Connection given at construction, combining JDBC
 * DatabaseMetaData, information_schema queries and SHOW CREATE TABLE. The connection and the
 * inherited metaData field, filled in the constructor, are shared by every method that reads table
 * or column data. Failures are rethrown as JdbcException carrying only the original message. Where
 * no schema is given, several lookups fall back to the connection's current catalog.
 */
package com.zensadex.jdbc.plugin.mariadb.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.MariaDbTableDetailMeta;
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
 * The type MariaDB meta data service.
 */
@ServiceInterceptor
public class MariaDbMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Kept here because statements and catalog lookups are issued directly on it, not only through
     * the base class.
     */
    private final Connection connection;

    /**
     * Instantiates a new MariaDB meta data service.
     *
     * @param connection 数据库连接（默认数据库连接对象）
     * @throws SQLException 查询异常
     */
    public MariaDbMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // Fills the inherited metaData field once. getTableDdl, isTableExists, getColumns,
        // getColumnsBySchema and getTablesBySchema read this field instead of fetching their own.
        this.metaData = connection.getMetaData();
    }

    @Override
    public String getDatabaseVersion() throws JdbcException{
        try {
            // This local variable shadows the inherited field and fetches fresh metadata on each
            // call.
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductVersion();
        }catch (Exception e) {
            // 捕获所有异常
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<TableMeta> getTables() throws JdbcException {
        return List.of();
    }

    @Override
    public ResultSet getTableMetaData(String table) throws JdbcException {
        return null;
    }

    @Override
    public ResultSet getColumnMetaData(String table, String column) throws JdbcException {
        return null;
    }


    @Override
    public List<String> getTableNames() throws JdbcException {
        return List.of();
    }

    /**
     * 获取表的DDL定义
     * @param tableName 表格的名字
     * @return 该表的DDL定义，表不存在时返回 null
     * @throws JdbcException 获取失败时抛出
     */
    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // A null or empty schema falls back to the connection's current catalog.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();
            // Returns null before running SHOW CREATE TABLE when the table is not found. That
            // includes the case where the lookup itself fails, because isTableExists returns false
            // on any error.
            if (!isTableExists(catalog, tableName)) return null;

            // 通过数据库元数据获得表格说明
            try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
                // Only the first matching row's REMARKS is used; with no row, the comment stays
                // unset.
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }

            // SHOW CREATE TABLE 获取完整DDL
            String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
                    + tableName.replace("`", "``") + "`";
            // The statement text built above wraps catalog and table in backticks with embedded
            // backticks doubled, so catalog db`x and table t give `db``x`.`t`.
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    // Create Table is the column label that SHOW CREATE TABLE returns for the DDL
                    // text.
                    tableDdl.setDdlStatement(rs.getString("Create Table"));

                    // 提取存储引擎信息
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    // The DDL is lowercased first, so ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4"
                    // yields "innodb": +7 skips "engine=" and the split stops at the next space.
                    if (ddl.contains("engine=")) {
                        tableDdl.setEngine(
                                ddl.substring(ddl.indexOf("engine=") + 7).split(" ")[0]
                        );
                    }
                }
            }

            return tableDdl;
        } catch (Exception e) {
            // The cause is not attached; only its message is carried over.
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * True when metadata returns at least one TABLE row. On SQLException, or a JdbcException from
     * getSchema, it prints to stderr and returns false.
     */
    private boolean isTableExists(String catalog, String tableName) {
        try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[]{"TABLE"})) {
            return rs.next();
        } catch (SQLException | JdbcException e) {
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected String getSchema() throws JdbcException {
        try {
            return connection.getSchema();
        }catch (Exception e) {
            // 捕获所有异常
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

        // 去掉末尾分号并包装SQL
        if(sql.endsWith(";")) {
            // Only one semicolon is removed, and only when it is the very last character; "sql; "
            // keeps it.
            sql = sql.substring(0,sql.length()-1);
        }
        // WHERE 1 = 0 returns no rows, but the result set metadata still describes the columns.
        // For example, "SELECT id AS k FROM t;" gives SELECT * FROM (SELECT id AS k FROM t) AS tmp
        // WHERE 1 = 0 and headers [k].
        String wrappedSql = "SELECT * FROM ("+sql+") AS tmp WHERE 1 = 0";
        // This check runs after wrapping but before anything is executed, so blank input never
        // reaches the database.
        if(sql.trim().isEmpty()){
            throw new JdbcException("SQL语句不能为空");
        }

        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            // 获取结果集元数据
            ResultSetMetaData metaData = rs.getMetaData();

            // 遍历列信息：索引从1开始
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // getColumnLabel returns an alias when one is given, not the underlying column
                // name.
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
    public MariaDbTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            MariaDbTableDetailMeta info = new MariaDbTableDetailMeta();
            // Set up front so the returned object still names the table when no row matches.
            info.setTableName(tableName);

            // 查询表详细信息
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT *\n" +
                            "FROM information_schema.TABLES\n" +
                            "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?;\n"
            )) {
                // Only null falls back to the current catalog; an empty string is used as given,
                // unlike in getTableDdl.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    // Only the first row is read; with no match, the result carries just the table
                    // name.
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME"));
                        // getLong returns 0 for SQL NULL, so a NULL TABLE_ROWS or length column
                        // becomes 0.
                        info.setTableRows(rs.getLong("TABLE_ROWS"));
                        info.setDataLength(rs.getLong("DATA_LENGTH"));
                        info.setIndexLength(rs.getLong("INDEX_LENGTH"));
                        info.setTableCatalog(rs.getString("TABLE_CATALOG"));
                        info.setEngine(rs.getString("ENGINE"));
                        info.setRowFormat(rs.getString("ROW_FORMAT"));

                        // 自定义格式化
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // 注意：Timestamp 类型
                        Timestamp createTime = rs.getTimestamp("CREATE_TIME");
                        // getTimestamp returns null for SQL NULL, and the ternaries below keep
                        // that as null. Non-null values are formatted in the JVM default time
                        // zone.
                        Timestamp checkTime = rs.getTimestamp("CHECK_TIME");
                        Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");

                        // 使用三元运算符避免空指针
                        info.setCreateTime(createTime != null ? dateFormat.format(createTime) : null);
                        info.setCheckTime(checkTime != null ? dateFormat.format(checkTime) : null);
                        info.setUpdateTime(updateTime != null ? dateFormat.format(updateTime) : null);

                        info.setTableComment(rs.getString("TABLE_COMMENT"));
                        info.setAvgRowLength(rs.getLong("AVG_ROW_LENGTH"));
                        info.setMaxDataLength(rs.getLong("MAX_DATA_LENGTH"));
                        info.setDataFree(rs.getLong("DATA_FREE"));
                        info.setTableType(rs.getString("TABLE_TYPE"));
                        // getInt likewise turns a NULL VERSION into 0.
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
    public List<ColumnMeta> getColumns(String table) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // Uses the connection's current catalog and schema. The table argument is a JDBC name
            // pattern, and a null column pattern selects every column.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), table, null)) {
                while (rs.next()) {
                    // The default value and the auto-increment flag are set on top of what
                    // extractDefaultColumnMeta returns.
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));

                    // JDBC reports YES, NO or an empty string here; only YES sets the flag, and
                    // any other value leaves the ColumnMeta default.
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }

                    columns.add(column);
                }
            }
            // Runs only after the result set is closed, and receives the full column list.
            buildColumnLength(columns,table);

            return columns;
        } catch (Exception e) {
            // 捕获所有异常
            throw new JdbcException(e.getMessage());
        }
    }

   
    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // The schema serves as the catalog, falling back to the current one, and as the schema
            // pattern. Null table and column patterns return every column of every table.
            try (ResultSet rs = metaData.getColumns(StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog(),
                    schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    // Rows span many tables here, so each column records its table name, which
                    // getColumns does not set.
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
            // 捕获所有异常
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException{
        try {
            List<TableMeta> tables = new ArrayList<>();
            // The schema is passed as both catalog and schema pattern, and views are included,
            // unlike in the TABLE-only lookups used by getTableDdl.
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
            // 捕获所有异常
            throw new JdbcException(e.getMessage());
        }
    }

}
