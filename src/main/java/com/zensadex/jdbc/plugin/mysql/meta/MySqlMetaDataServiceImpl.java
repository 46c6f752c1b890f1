/*
 * Reads MySQL metadata over one JDBC connection, combining DatabaseMetaData lookups through the
 * inherited metaData field, which the constructor fills, with direct queries on information_schema
 * and SHOW CREATE TABLE. Where no schema is given, several methods fall back to the connection's
 * current catalog. Caught failures are rethrown as JdbcException built from the original message
 * text. getColumns relies on inherited helpers for primary keys, per-column extraction and column
 * lengths. getTableDdl checks existence through isTableExists before it runs its own queries.
 */
package com.zensadex.jdbc.plugin.mysql.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.MySqlTableDetailMeta;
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
public class MySqlMetaDataServiceImpl extends AbstractMetaDataService {
    /**
     * Used for catalog, schema and statement calls; nothing in this class closes it.
     */
    private final Connection connection;

    public MySqlMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // metaData is an inherited field, and it is assigned here because every DatabaseMetaData
        // lookup below, including the existence check, reads it.
        this.metaData = connection.getMetaData();
    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        String versionString = null;
        try {
            // A fresh DatabaseMetaData is fetched here instead of the cached field, and any
            // failure is rethrown with its message only.
            DatabaseMetaData metaData = connection.getMetaData();
            versionString = metaData.getDatabaseProductVersion();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
        return versionString;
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

    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            // An empty or null schema falls back to the current catalog, which is then used both
            // for the lookups and inside SHOW CREATE TABLE.
            String catalog = StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog();
            // 检查表是否存在
            if (!isTableExists(catalog, tableName)) {
                // Null means the table was not found, and it also covers a lookup error, because
                // isTableExists answers false on failure.
                return null;
            }
            // 获取表注释
            try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName, new String[] { "TABLE" })) {
                if (rs.next()) {
                    tableDdl.setComment(rs.getString("REMARKS"));
                }
            }
            // 获取CREATE TABLE语句并解析引擎
            String sql = "SHOW CREATE TABLE `" + StringUtils.replace(catalog, "`", "``") + "`.`"
                    + StringUtils.replace(tableName, "`", "``") + "`";
            try (Statement stmt = connection.createStatement();
                    ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    tableDdl.setDdlStatement(rs.getString("Create Table"));
                    String ddl = tableDdl.getDdlStatement().toLowerCase();
                    // The engine is read from the lowercased DDL. For ENGINE=InnoDB DEFAULT
                    // CHARSET=utf8mb4 the text after engine= is innodb default charset=utf8mb4,
                    // and splitting on spaces keeps innodb, so the stored engine is always
                    // lowercase.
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
     * Prints any metadata error to standard error and answers false, so callers cannot tell a
     * missing table from a failed lookup; a JdbcException from getSchema is caught here as well.
     */
    private boolean isTableExists(String catalog, String tableName) {
        try {
            try (ResultSet rs = metaData.getTables(catalog, getSchema(), tableName,
                    new String[] { "TABLE" })) {
                return rs.next();
            }
        } catch (SQLException | JdbcException e) {
            System.err.println("Error checking table existence: " + e.getMessage());
            return false;
        }
    }

    /**
     * Passed as the schema pattern in the table lookups; the connection's value is handed on
     * unchanged.
     */
    protected String getSchema() throws JdbcException {
        try {
            return connection.getSchema();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取存储过程列表
     */
    @Override
    public List<String> getProcedures() throws JdbcException {
        return List.of();
    }

    /**
     * 获取存储过程元数据
     */
    @Override
    public String getProcedureMetaData(String procedureName) throws JdbcException {
        return "";
    }

    /**
     * 获取视图列表
     */
    @Override
    public List<String> getViews() throws JdbcException {
        return List.of();
    }

    /**
     * 获取视图元数据
     */
    @Override
    public String getViewMetaData(String viewName) throws JdbcException {
        return "";
    }

    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // 去掉末尾的分号（如果有的话）
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }
        // 包装SQL语句，以获取列信息
        // 包装SQL语句以防止执行实际查询
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";
        // The blank check runs after wrapping but before anything is sent to the server.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
                ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();
            // 遍历每一列的标签
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels follow the select-list order, and an alias is returned where one is set.
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel); // 将列名添加到列表中
            }
            return headers; // 返回列名列表
        } catch (SQLException e) {
            throw new JdbcException("获取表头失败: " + e.getMessage());
        }
    }

    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    @Override
    public MySqlTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            MySqlTableDetailMeta info = new MySqlTableDetailMeta();
            info.setTableName(tableName);

            // Both names are bound as parameters, so they need none of the manual escaping that
            // getTableDdl does.
            String sql = "SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // Only null falls back to the current catalog; an empty schemaName is bound as it
                // is.
                stmt.setString(1, schemaName != null ? schemaName : connection.getCatalog());
                stmt.setString(2, tableName); // 设置表名

                try (ResultSet rs = stmt.executeQuery()) {
                    // When no row matches, the result is still returned, holding only the
                    // requested table name.
                    if (rs.next()) {
                        info.setTableName(rs.getString("TABLE_NAME")); // 获取并设置表名
                        // getLong and getInt return 0 for SQL NULL, so absent statistics read as
                        // 0.
                        info.setTableRows(rs.getLong("TABLE_ROWS")); // 获取并设置表的行数
                        info.setDataLength(rs.getLong("DATA_LENGTH")); // 获取并设置表的数据长度
                        info.setIndexLength(rs.getLong("INDEX_LENGTH")); // 获取并设置表的索引长度
                        info.setTableCatalog(rs.getString("TABLE_CATALOG")); // 获取并设置表的数据库目录
                        info.setEngine(rs.getString("ENGINE")); // 获取并设置表的存储引擎
                        info.setRowFormat(rs.getString("ROW_FORMAT")); // 获取并设置表的行格式
                        // 创建一个日期格式化器
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Timestamp createTime = rs.getTimestamp("CREATE_TIME"); // 获取表的创建时间
                        Timestamp checkTime = rs.getTimestamp("CHECK_TIME"); // 获取表的检查时间
                        Timestamp updateTime = rs.getTimestamp("UPDATE_TIME"); // 获取表的更新时间
                        // Times are formatted as text on a 24-hour clock, and a NULL time stays
                        // null instead of being formatted.
                        info.setCreateTime(createTime != null ? dateFormat.format(createTime) : null);
                        info.setCheckTime(checkTime != null ? dateFormat.format(checkTime) : null);
                        info.setUpdateTime(updateTime != null ? dateFormat.format(updateTime) : null);
                        info.setTableComment(rs.getString("TABLE_COMMENT")); // 获取并设置表的注释
                        info.setAvgRowLength(rs.getLong("AVG_ROW_LENGTH")); // 获取并设置表的平均行长度
                        info.setMaxDataLength(rs.getLong("MAX_DATA_LENGTH")); // 获取并设置表的最大数据长度
                        info.setDataFree(rs.getLong("DATA_FREE")); // 获取并设置表的数据空闲
                        info.setTableType(rs.getString("TABLE_TYPE")); // 获取并设置表的类型
                        info.setVersion(rs.getInt("VERSION")); // 获取并设置表的版本
                        info.setTableCollation(rs.getString("TABLE_COLLATION")); // 获取并设置表的排序规则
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
            // Primary keys are collected first so that each column can be flagged by an exact name
            // match, stored as the strings 是 or 否.
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ColumnMeta> columns = new ArrayList<>();
            // Catalog and schema come from the connection, so only the current database is
            // searched, and tableName is a JDBC pattern in which % and _ act as wildcards.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // 判断是否为主键
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // MySQL 特有的自增字段检测
                    if ("YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"))) {
                        column.setAutoIncrement(true);
                    }
                    columns.add(column);
                }
            }
            // Column lengths are filled in by the inherited buildColumnLength only after the whole
            // list is built.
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
            // The null table and column patterns match every column of every table in the schema,
            // which is why each row records its table name. Unlike getColumns, no primary-key flag
            // or length pass is applied.
            try (ResultSet rs = metaData.getColumns(StringUtils.isNotEmpty(schema) ? schema : connection.getCatalog(),
                    schema, null, null)) {
                while (rs.next()) {
                    // 使用 extractDefaultColumnMeta 提取默认列信息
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
            // schema serves as both the catalog and the schema pattern with no fallback, and views
            // are included alongside tables; under JDBC a null catalog does not narrow the search.
            try (ResultSet rs = metaData.getTables(schema, schema, null, new String[] { "TABLE", "VIEW" })) {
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
