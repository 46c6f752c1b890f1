/*
 * Reads SQL Server catalog data over one JDBC connection and turns it into metadata objects and a
 * rebuilt DDL script. Table details, column lists and comments come from parameterized queries on
 * the sys catalog views and the MS_Description extended properties, and from JDBC
 * DatabaseMetaData. For DDL, one StringBuilder passes through the table, index and
 * extended-property generators in a fixed order, and each appends statements ended by GO. Column
 * and comment lookups that take no schema argument read it from DataSourceContextHolder, so that
 * schema must be set before they are called. Most public methods rethrow failures as
 * JdbcException, keeping only the original message.
 */
package com.zensadex.jdbc.plugin.sqlserver.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.SqlServerTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * SQL Server meta-data service. Several listing and lookup methods are placeholders that return
 * null or empty results, so callers cannot tell "nothing found" from "not supported".
 */
@ServiceInterceptor
public class SqlServerMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * The same connection given to the superclass. Every query here runs on it, and no method in
     * this class closes it.
     */
    private final Connection connection;

    /**
     * Fetches DatabaseMetaData once and stores it in the inherited metaData field, which
     * getColumnsBySchema and getTablesBySchema reuse. A SQLException from getMetaData escapes
     * unwrapped.
     */
    public SqlServerMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        this.metaData = connection.getMetaData();
    }

    /**
     * Returns DB_NAME(), the database that is current for this connection, which may differ from
     * the catalog named in the connection settings if a USE has run.
     */
    public String getActualDatabase() throws JdbcException {
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT DB_NAME() AS CurrentDB")) {
            if (rs.next()) {
                return rs.getString("CurrentDB");
            }
            // Reached only when the query yields no row, so callers get an empty string rather
            // than null.
            return "";
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    public String getDatabaseVersion() throws JdbcException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT @@VERSION AS VERSION;");
             ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                return resultSet.getString("VERSION");
            } else {
                // This JdbcException is caught by the catch below and wrapped again with the same
                // message.
                throw new JdbcException("No version information found.");
            }
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Placeholder: returns null whatever the table name.
     */
    public ResultSet getTableMetaData(String tableName) {
        return null;
    }

    /**
     * Placeholder: returns null whatever the arguments.
     */
    public ResultSet getColumnMetaData(String tableName, String columnName) {
        return null;
    }

    /**
     * Placeholder: returns an empty list.
     */
    public List<String> getTableNames() {
        return List.of();
    }

    /**
     * Builds the DDL model in two steps: the table comment from one query, then the full script
     * from sqlServerTableDdl. If the table is not found, the comment stays unset but a script is
     * still produced.
     */
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);

            // 获取表注释
            String commentSQL = "SELECT\n" +
                    "    p.value AS comment\n" +
                    "FROM sys.tables t\n" +
                    "LEFT JOIN sys.extended_properties p ON p.major_id = t.object_id AND p.minor_id = 0 AND p.name = 'MS_Description'\n" +
                    "WHERE t.name = ? AND SCHEMA_NAME(t.schema_id) = ?;\n";
            try (PreparedStatement stmt = connection.prepareStatement(commentSQL)) {
                // Bind order matters: the first placeholder is t.name and the second is the schema
                // name.
                stmt.setString(1, tableName);
                stmt.setString(2, schema);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        tableDdl.setComment(rs.getString("comment"));
                        // Tablespace is always left null, since SQL Server has no tablespaces. It
                        // is set only when a row is found.
                        tableDdl.setTablespace(null);
                    }
                }
            }

            String tableDdlStatement = sqlServerTableDdl(connection, schema, tableName);
            tableDdl.setDdlStatement(tableDdlStatement);
            return tableDdl;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    public List<String> getProcedures() {
        return List.of();
    }

    public String getProcedureMetaData(String procedureName) {
        return "";
    }

    public List<String> getViews() {
        return List.of();
    }

    public String getViewMetaData(String viewName) {
        return "";
    }

    /**
     * Gets result column labels without fetching data by wrapping the query in a derived table
     * filtered by WHERE 1=0. Example: "SELECT id AS k FROM t ORDER BY id;" loses its semicolon,
     * then its ORDER BY, and becomes "SELECT * FROM (SELECT id AS k FROM t ) tmp WHERE 1=0", which
     * yields ["k"].
     */
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // Only one semicolon that is the very last character is removed. A trailing space after it
        // leaves the semicolon in place.
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        // Everything from an "ORDER BY" outside parentheses to the end is dropped, because SQL
        // Server rejects ORDER BY inside a derived table unless TOP or OFFSET is present; an ORDER
        // BY inside a window function or subquery is kept.
        int orderByIndex = SqlPageUtils.topLevelOrderByIndex(sql);
        // A negative index means no top-level ORDER BY was found, so the text is kept whole.
        if (orderByIndex >= 0) {
            sql = sql.substring(0, orderByIndex);
        }

        // SQL Server requires an alias on a derived table, hence "tmp".
        String wrappedSql = "SELECT * FROM (" + sql + ") tmp WHERE 1=0";

        // The check runs on the stripped text, so input that was only a semicolon or only an ORDER
        // BY clause is rejected here.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();
            // Indexes are 1-based. getColumnLabel returns the AS alias when one is given, not the
            // underlying column name.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }

            return headers;
        } catch (SQLException e) {
            throw new JdbcException("获取表头失败: " + e.getMessage());
        }
    }


    public TableMeta getTable(String tableName) {
        return null;
    }

    @Override
    public SqlServerTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            SqlServerTableDetailMeta info = new SqlServerTableDetailMeta();
            info.setTableName(tableName);

            // 获取表的基本信息
            String sql = "SELECT\n" +
                    "    s.name AS schema_name,\n" +
                    "    t.object_id AS oid,\n" +
                    "    ep.value AS table_comment,\n" +
                    "    ps.row_count AS table_rows,\n" +
                    "    ps.reserved_page_count * 8192 AS data_length\n" +
                    "FROM sys.tables t\n" +
                    "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                    "LEFT JOIN sys.extended_properties ep ON ep.major_id = t.object_id AND ep.minor_id = 0 AND ep.name = 'MS_Description'\n" +
                    "LEFT JOIN sys.dm_db_partition_stats ps ON ps.object_id = t.object_id AND ps.index_id < 2\n" +
                    "WHERE t.name = ? and s.name = ?;\n";

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schemaName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setSchemaName(rs.getString("schema_name"));
                        // getLong returns 0 for SQL NULL, so a table with no matching
                        // partition-stats row reports 0 rows and 0 length.
                        info.setOid(rs.getLong("oid"));
                        info.setTableComment(rs.getString("table_comment"));
                        info.setTableRows(rs.getLong("table_rows"));
                        info.setDataLength(rs.getLong("data_length"));
                        // Index length, table type and engine are fixed values, not read from the
                        // server.
                        info.setIndexLength(0L);
                        info.setTableType("TABLE");
                        info.setEngine("SQL Server");
                        // The version comes from the JDBC driver metadata, not from the @@VERSION
                        // query in getDatabaseVersion.
                        info.setDbVersion(connection.getMetaData().getDatabaseProductVersion());
                    }
                }
            }

            // 获取表的创建时间和更新时间
            sql = "SELECT\n" +
                    "        create_date AS create_time,\n" +
                    "        modify_date AS update_time\n" +
                    "FROM sys.tables\n" +
                    "WHERE name = ? AND SCHEMA_NAME(schema_id) = ?;\n";

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schemaName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // Timestamp text uses Timestamp.toString, for example "2020-01-02
                        // 03:04:05.123".
                        info.setCreateTime(String.valueOf(rs.getTimestamp("create_time")));
                        info.setUpdateTime(String.valueOf(rs.getTimestamp("update_time")));
                    }
                }
            }

            return info;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Gathers primary keys, foreign keys and comments first, then walks the JDBC column rows for
     * the current catalog and the context schema, adding those facts to each column. tableName is
     * passed as a JDBC pattern, so '_' and '%' act as wildcards.
     */
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            List<String> primaryKeys = this.getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = this.getForeignKeys(tableName);
            Map<String, String> columnComments = getColumnComments(tableName);
            DatabaseMetaData metaData = connection.getMetaData();
            String schema = DataSourceContextHolder.getSchema();
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), schema, tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    setColumnDefaultVal(rs, column);
                    // COLUMN_SIZE is stored as the datetime precision for every column, whatever
                    // its type.
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));
                    // Lookup by exact column name. A column with no description gets null remarks.
                    column.setRemarks(columnComments.get(column.getColumnName()));
                    String isAutoIncrementStr = rs.getString("IS_AUTOINCREMENT");
                    // JDBC reports "YES", "NO" or an empty string here; only "YES" counts as
                    // auto-increment.
                    column.setAutoIncrement("YES".equals(isAutoIncrementStr));
                    // JDBC NULLABLE is 0 for no nulls, 1 for nullable and 2 for unknown, so
                    // unknown is treated as nullable.
                    column.setNullable(rs.getInt("NULLABLE") != 0);
                    // 设置主键标记
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // 设置外键标记
                    column.setIsForeignKey(foreignKeys.stream()
                            .anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName())) ? "是" : "否");

                    columns.add(column);
                }
            }
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Lists columns of every table in the schema, since a null table pattern matches all tables.
     * The default value is kept raw, so "((0))" stays as is, unlike getColumns, which strips one
     * pair of parentheses.
     */
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    String isAutoIncrementStr = rs.getString("IS_AUTOINCREMENT");
                    column.setAutoIncrement("YES".equals(isAutoIncrementStr));
                    columns.add(column);
                }
            }
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Returns both tables and views of the schema, using the metadata cached in the constructor.
     */
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            try (ResultSet rs = metaData.getTables(connection.getCatalog(), schema, null, new String[]{"TABLE", "VIEW"})) {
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

    /**
     * SCHEMA_NAME() with no argument gives the default schema of the current user. An empty string
     * is returned if no row comes back.
     */
    protected String getSchema() throws JdbcException {
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT SCHEMA_NAME() AS current_schema;")) {
            if (rs.next()) {
                return rs.getString("current_schema");
            }
            return "";
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }


    /**
     * 设置字段默认值
     */
    private static void setColumnDefaultVal(ResultSet rs, ColumnMeta column) throws SQLException {
        // SQL Server reports defaults wrapped in parentheses, and one outer pair is removed by
        // dropping the first and last characters: "((0))" becomes "(0)", and "('abc')" becomes
        // "'abc'".
        String defaultVal = rs.getString("COLUMN_DEF");
        if (defaultVal != null && defaultVal.startsWith("(")) {
            defaultVal = defaultVal.substring(1, defaultVal.length() - 1);
        }

        column.setDefaultValue(defaultVal);
    }

    /**
     * 获取表的字段注释
     *
     * @param tableName 表名
     * @return key: 字段名，value：字段注释
     */
    private Map<String, String> getColumnComments(String tableName) throws JdbcException {
        // Maps every column of the table to its description. The LEFT JOIN keeps undocumented
        // columns with a null value.
        Map<String, String> columnComments = new HashMap<>();
        // The schema comes from the context, not from an argument, so every caller resolves the
        // table through that schema.
        String schema = DataSourceContextHolder.getSchema();
        try {
            // 查询 SQL Server 中扩展属性作为注释的 SQL 语句
            String sql = "SELECT\n" +
                    "    c.name AS column_name,\n" +
                    "    ep.value AS remarks\n" +
                    "FROM\n" +
                    "    sys.columns c\n" +
                    "LEFT JOIN\n" +
                    "    sys.extended_properties ep\n" +
                    "ON\n" +
                    "    ep.major_id = c.object_id\n" +
                    "    AND ep.minor_id = c.column_id\n" +
                    "    AND ep.name = 'MS_Description'\n" +
                    "WHERE\n" +
                    "    c.object_id = OBJECT_ID(?)\n";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // OBJECT_ID takes a two-part name such as "dbo.orders". If it resolves to nothing,
                // OBJECT_ID is NULL and the map comes back empty.
                stmt.setString(1, schema + "." + tableName);
                try (ResultSet rs = stmt.executeQuery()) {
                    while (rs.next()) {
                        String columnName = rs.getString("column_name");
                        String remarks = rs.getString("remarks");
                        columnComments.put(columnName, remarks);
                    }
                }
            }
            return columnComments;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * SQL Server表DDL语句
     */
    private String sqlServerTableDdl(Connection connection, String schema, String tableName) throws Exception {
        // The script is appended in this order: CREATE TABLE, lock escalation, nonclustered
        // indexes, then extended properties. GO is a batch separator for client tools such as
        // sqlcmd, not a T-SQL statement.
        StringBuilder ddl = new StringBuilder();

        // 1. 生成创建表的基础结构
        generateTableDdl(connection, schema, tableName, ddl);

        // 锁升级设置
        ddl.append("ALTER TABLE [").append(schema).append("].[").append(tableName).append("] ")
                .append("SET (LOCK_ESCALATION = TABLE)\n")
                .append("GO\n\n");

        // 2. 生成索引
        generateIndexDdl(connection, schema, tableName, ddl);

        // 3. 添加注释（扩展属性）
        generateExtendedPropertiesDdl(connection, schema, tableName, ddl);

        return ddl.toString();
    }

    /**
     * Emits one line per column with type, size and NOT NULL, then a single combined primary-key
     * constraint, and closes the parenthesis.
     */
    private void generateTableDdl(Connection connection, String schemaName, String tableName, StringBuilder ddl) throws JdbcException, SQLException {
        ddl.append("CREATE TABLE ").append("[").append(schemaName).append("]").append(".").append("[").append(tableName).append("]").append(" (\n");

        // 生成列信息
        String columnsSql = "SELECT\n" +
                "    c.name, t.name AS data_type, c.max_length, c.precision, c.scale, c.is_nullable\n" +
                "FROM sys.columns c\n" +
                "JOIN sys.types t ON c.user_type_id = t.user_type_id\n" +
                "JOIN sys.tables tab ON c.object_id = tab.object_id\n" +
                "JOIN sys.schemas s ON tab.schema_id = s.schema_id\n" +
                "WHERE s.name = ? AND tab.name = ?\n";

        try (PreparedStatement stmt = connection.prepareStatement(columnsSql)) {
            stmt.setString(1, schemaName);
            stmt.setString(2, tableName);
            try (ResultSet rs = stmt.executeQuery()) {
                // The flag puts a separator before every column except the first, so no trailing
                // comma is left before the constraint or the closing parenthesis.
                boolean firstColumn = true;
                while (rs.next()) {
                    if (!firstColumn) {
                        ddl.append(",\n");
                    }
                    firstColumn = false;
                    String columnName = rs.getString("name");
                    String dataType = rs.getString("data_type");
                    int maxLength = rs.getInt("max_length");
                    int precision = rs.getInt("precision");
                    int scale = rs.getInt("scale");
                    boolean isNullable = rs.getBoolean("is_nullable");

                    ddl.append("    [").append(columnName).append("] ").append(dataType);

                    if ("varchar".equals(dataType) || "nvarchar".equals(dataType) || "varbinary".equals(dataType)) {
                        // max_length -1 means the MAX size.
                        if (maxLength == -1) { // 最大值
                            ddl.append("(max)");
                        } else {
                            if ("nvarchar".equals(dataType)) {
                                // nvarchar max_length counts bytes at two per character, so 100
                                // becomes nvarchar(50).
                                ddl.append("(").append(maxLength / 2).append(")");
                            } else {
                                ddl.append("(").append(maxLength).append(")");
                            }
                        }
                    } else if ("decimal".equals(dataType) || "numeric".equals(dataType)) {
                        // For example, precision 18 and scale 2 give decimal(18,2).
                        ddl.append("(").append(precision).append(",").append(scale).append(")");
                    }

                    // Nullable columns get no explicit NULL; only the NOT NULL case is written.
                    if (!isNullable) {
                        ddl.append(" NOT NULL");
                    }
                }
            }
        }
        // 获取主键列，联合主键合并为一个约束
        List<String> primaryKeys = getPrimaryKeys(tableName);
        if (!primaryKeys.isEmpty()) {
            ddl.append(",\n    CONSTRAINT PK_")
                    .append(tableName)
                    .append(" PRIMARY KEY (")
                    .append(primaryKeys.stream().map(pk -> "[" + pk + "]").collect(Collectors.joining(", ")))
                    .append(")");
        }
        ddl.append("\n)\n\n");
    }

    /**
     * Collects nonclustered index columns, one row per index column, and groups them by index name
     * before writing. Indexes are grouped in a HashMap, so the order of the CREATE INDEX
     * statements is not fixed between runs.
     */
    private void generateIndexDdl(Connection connection, String schema, String tableName, StringBuilder ddl) throws SQLException {
        String sql = "SELECT\n" +
                "    i.name AS index_name, c.name AS column_name\n" +
                "FROM sys.indexes i\n" +
                "INNER JOIN sys.index_columns ic ON i.object_id = ic.object_id AND i.index_id = ic.index_id\n" +
                "INNER JOIN sys.columns c ON ic.object_id = c.object_id AND ic.column_id = c.column_id\n" +
                "INNER JOIN sys.tables t ON i.object_id = t.object_id\n" +
                "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                "WHERE s.name = ? AND t.name = ? AND i.type_desc = 'NONCLUSTERED';\n";

        Map<String, List<String>> indexColumnsMap = new HashMap<>();

        // 使用 PreparedStatement 进行 SQL 执行
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, schema);
            ps.setString(2, tableName);

            // 执行查询
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String indexName = rs.getString("index_name");
                    String columnName = rs.getString("column_name");

                    // 按索引名称将列名添加到相应的列表
                    if (!indexColumnsMap.containsKey(indexName)) {
                        indexColumnsMap.put(indexName, new ArrayList<>());
                    }
                    indexColumnsMap.get(indexName).add(columnName);
                }
            }
        }

        // 如果没有索引，则直接返回
        if (indexColumnsMap.isEmpty()) {
            // With no nonclustered index, nothing at all is appended to the script.
            return;
        }

        // 为每个索引生成 DDL 语句
        for (Map.Entry<String, List<String>> entry : indexColumnsMap.entrySet()) {
            String indexName = entry.getKey();
            List<String> columns = entry.getValue();

            ddl.append("CREATE NONCLUSTERED INDEX [").append(indexName).append("]");
            ddl.append("ON [").append(schema).append("].[").append(tableName).append("] (");

            // Each column goes on its own line marked ASC, with a comma after every column but the
            // last.
            for (int i = 0; i < columns.size(); i++) {
                ddl.append("  [").append(columns.get(i)).append("] ASC");
                if (i < columns.size() - 1) {
                    ddl.append(",");
                }
                ddl.append("\n");
            }

            ddl.append(")\nGO\n\n");
        }
    }

    /**
     * Appends sp_addextendedproperty calls for the table description, then each column, then each
     * index. Single quotes in comment text are doubled, so "it's" becomes "it''s".
     */
    private void generateExtendedPropertiesDdl(Connection connection, String schema, String tableName, StringBuilder ddl) throws Exception {
        Statement stmt = connection.createStatement();

        // 获取表的注释（如果有的话）
        String tableComments = getTableComments(schema, tableName);
        // Null means no MS_Description property exists for the table, so no table-level statement
        // is written.
        if (tableComments != null) {
            ddl.append("EXEC sp_addextendedproperty")
                    .append("'MS_Description', N'").append(tableComments.replace("'", "''")).append("',")
                    .append("'SCHEMA', N'").append(schema).append("',")
                    .append("'TABLE', N'").append(tableName).append("'\n")
                    .append("GO\n\n");
        }

        // 获取列的注释
        Map<String, String> columnComments = getColumnComments(tableName);
        columnComments.forEach((columnName, comment) -> {
            // Columns without a description come back as null from the LEFT JOIN and are skipped
            // here.
            if (StringUtils.isBlank(comment)) {
                return;
            }
            ddl.append("EXEC sp_addextendedproperty")
                    .append("'MS_Description', N'").append(comment.replace("'", "''")).append("',")
                    .append("'SCHEMA', N'").append(schema).append("',")
                    .append("'TABLE', N'").append(tableName).append("',")
                    .append("'COLUMN', N'").append(columnName).append("'\n")
                    .append("GO\n\n");
        });

        // 获取索引的注释
        Map<String, String> indexComments = getIndexComments(schema, tableName);
        // getIndexComments already drops blank comments, so every entry here produces a statement;
        // its join is limited to index properties.
        indexComments.forEach((indexName, comment) -> {
            ddl.append("EXEC sp_addextendedproperty")
                    .append("'MS_Description', N'").append(comment.replace("'", "''")).append("',")
                    .append("'SCHEMA', N'").append(schema).append("',")
                    .append("'TABLE', N'").append(tableName).append("',")
                    .append("'INDEX', N'").append(indexName).append("'\n")
                    .append("GO\n\n");
        });
    }

    /**
     * Returns the first table-level description found, or null when there is none or OBJECT_ID
     * does not resolve.
     */
    private String getTableComments(String schema, String tableName) throws SQLException {
        String sql = "SELECT\n" +
                "    value\n" +
                "FROM sys.extended_properties\n" +
                "WHERE major_id = OBJECT_ID(?)\n" +
                "AND minor_id = 0 AND name = 'MS_Description';\n";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // Builds a two-part name, for example "dbo.orders", for OBJECT_ID.
            ps.setString(1, schema + "." + tableName);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getString("value");
                }
            }
        }

        return null;
    }

    /**
     * Maps index names to their descriptions. Only documented indexes end up in the map.
     */
    private Map<String, String> getIndexComments(String schema, String tableName) throws SQLException {
        Map<String, String> indexComments = new HashMap<>();

        String sql = "SELECT\n" +
                "    i.name AS index_name, ep.value AS comment\n" +
                "FROM sys.indexes i\n" +
                "LEFT JOIN sys.extended_properties ep ON i.object_id = ep.major_id AND i.index_id = ep.minor_id\n" +
                "    AND ep.name = 'MS_Description' AND ep.class = 7\n" +
                "INNER JOIN sys.tables t ON i.object_id = t.object_id\n" +
                "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                "WHERE s.name = ? AND t.name = ?;\n";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, schema);
            ps.setString(2, tableName);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String indexName = rs.getString("index_name");
                    String comment = rs.getString("comment");
                    // Indexes with no description, including the unnamed heap row that sys.indexes
                    // lists for a table without a clustered index, come back with a null comment
                    // and are dropped here.
                    if (StringUtils.isNotBlank(comment)) {
                        indexComments.put(indexName, comment);
                    }
                }
            }
        }

        return indexComments;
    }

}
