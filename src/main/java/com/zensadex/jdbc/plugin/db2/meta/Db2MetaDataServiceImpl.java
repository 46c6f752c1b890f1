/*
 * Answers metadata questions about a DB2 database over one JDBC connection. Most answers come from
 * prepared queries against the SYSCAT catalog views, and some come through the driver's
 * DatabaseMetaData. The schema given at construction is the default for column, key and comment
 * lookups, and it fills in for a blank schema when DDL is built; the per-schema listings and the
 * detail query take their schema from the caller. Table DDL is assembled by a private helper in a
 * fixed order (CREATE, primary key ALTERs, table comment, column comments) and then passed to a
 * formatter. Column listing gathers primary keys, foreign keys and column remarks first, then
 * joins them onto each driver-reported column by name.
 */
package com.zensadex.jdbc.plugin.db2.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.Db2TableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.utils.SqlFormatUtils;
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

/**
 * Db2数据库元数据操作实现类
 */
@ServiceInterceptor
public class Db2MetaDataServiceImpl extends AbstractMetaDataService {
    /**
     * Shared by every query in the class and never closed here, so its lifetime belongs to whoever
     * built this service.
     */
    private final Connection connection;
    private String databaseName;
    /**
     * Default schema: the key, column and comment lookups filter on it, and getTableDdl falls back
     * to it when its schema argument is blank.
     */
    private String schemaName;

    /**
     * 构造函数，初始化Db2数据库元数据操作实现类
     *
     * @param connection 数据库连接
     * @throws SQLException 如果初始化失败
     */
    public Db2MetaDataServiceImpl(Connection connection, String databaseName, String schemaName) throws SQLException {
        super(connection);
        this.connection = connection;
        // Caches the driver metadata in the inherited field once; getColumnsBySchema and
        // getTablesBySchema read this cached copy, while getColumns asks the connection again.
        this.metaData = connection.getMetaData();
        this.databaseName = databaseName;
        this.schemaName = schemaName;
    }

    /**
     * 获取Db2数据库的版本信息
     *
     * @return 数据库版本信息字符串
     * @throws JdbcException 当获取版本信息失败时抛出异常
     */
    @Override
    public String getDatabaseVersion() throws JdbcException {
        // ENV_GET_INST_INFO is a table function, so it is wrapped in TABLE(...) to be queried, and
        // the quoted alias keeps the lowercase label that getString looks up.
        String sql = "SELECT SERVICE_LEVEL AS \"version\" FROM TABLE (SYSPROC.ENV_GET_INST_INFO()) AS INSTANCEINFO";
        try (PreparedStatement statement = connection.prepareStatement(sql);
             ResultSet resultSet = statement.executeQuery()) {
            // Only the first row is read.
            if (resultSet.next()) {
                return resultSet.getString("version");
            } else {
                throw new JdbcException("No version information found.");
            }
        } catch (Exception e) {
            // This catch also takes the exception thrown above when no row exists, so every
            // failure reaches the caller as a new JdbcException carrying only the message text.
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

    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            // A null or whitespace-only schema, such as "  ", is replaced by the constructor
            // schema; any other value is compared to TABSCHEMA by plain equality, so its case must
            // match the stored name.
            if (schema == null || schema.trim().isEmpty()) schema = schemaName;//获取模式
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);
            StringBuilder ddlBuilder = new StringBuilder();
            // All four catalog queries append into the same builder in sequence; if the table is
            // not found, no CREATE, ALTER or COMMENT text is appended at all.
            ddlAppender(schema, tableName, ddlBuilder);
            String originalDdl = ddlBuilder.toString();
            tableDdl.setDdlStatement(SqlFormatUtils.formatDdl(originalDdl));
            return tableDdl;
        } catch (Exception e) {
            // SQL errors from the helper and formatter failures both end here, with the message
            // prefixed by a label saying the DB2 table DDL could not be fetched.
            throw new JdbcException("获取DB2表DDL失败: " + e.getMessage());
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
     * 获取指定SQL语句执行后的表头信息
     *
     * @param sql 要查询的SQL语句
     * @return 表头信息列表
     * @throws JdbcException 当获取表头信息失败时抛出异常
     */
    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // Strips exactly one trailing semicolon so the statement can sit inside a derived table:
        // 'SELECT a AS x FROM t;' becomes 'SELECT * FROM (SELECT a AS x FROM t) tmp FETCH FIRST 1
        // ROWS ONLY'. A semicolon followed by spaces is left in place.
        if (sql.endsWith(";")) sql = sql.substring(0, sql.length() - 1);
        String wrappedSql = "SELECT * FROM (" + sql + ") tmp FETCH FIRST 1 ROWS ONLY";
        // A blank statement is rejected before anything is sent to the database.
        if (sql.trim().isEmpty()) throw new JdbcException("SQL语句不能为空");
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            // Headers come from the result metadata, so they exist even when the query returns no
            // rows, and FETCH FIRST 1 ROWS ONLY keeps the probe to at most one row.
            ResultSetMetaData metaData = rs.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // getColumnLabel returns the AS alias where one is given, so 'a AS x' yields the
                // header x.
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }
            return headers;
        } catch (SQLException e) {
            // Unlike most methods here, this one passes the SQLException itself to JdbcException
            // rather than only its message.
            throw new JdbcException(e);
        }
    }

    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    /**
     * 获取指定表的详细统计信息
     *
     * @param schemaName 模式名
     * @param tableName  表名
     * @return 表的详细统计信息
     * @throws JdbcException 当获取表的详细统计信息失败时抛出异常
     */
    @Override
    public Db2TableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            Db2TableDetailMeta info = new Db2TableDetailMeta();
            // Pre-set so the result still names the table when the catalog has no matching row; a
            // found row overwrites it with the catalog's own spelling.
            info.setTableName(tableName);
            // These statements filter on the schemaName parameter.
            String sql1 = "SELECT\n" +
                    "    t.tabschema AS owner,\n" +
                    "    t.tabname AS table_name,\n" +
                    "    t.tbspace AS tablespace,\n" +
                    "    t.status AS status,\n" +
                    "    t.card AS table_rows,\n" +
                    "    t.npages AS blocks,\n" +
                    "    t.avgrowsize AS avg_row_len,\n" +
                    "    t.stats_time AS last_analyzed,\n" +
                    "    CASE WHEN t.type = 'P' THEN 'YES' ELSE 'NO' END AS partitioned,\n" +
                    "    t.remarks AS table_comment\n" +
                    "FROM syscat.tables t\n" +
                    "WHERE t.tabname = ? AND t.tabschema = ?\n";
            // Each of the three queries has its own statement and binds tableName then schemaName,
            // matching the placeholder order tabname, tabschema.
            try (PreparedStatement stmt = connection.prepareStatement(sql1)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schemaName);
                try (ResultSet rs = stmt.executeQuery()) {
                    // If there is no row, every field below stays unset and the method still goes
                    // on to the next two queries.
                    if (rs.next()) {
                        info.setOwner(rs.getString("owner"));
                        info.setTableName(rs.getString("table_name"));
                        info.setTablespace(rs.getString("tablespace"));
                        info.setStatus(rs.getString("status"));
                        info.setTableRows(rs.getLong("table_rows"));
                        info.setBlocks(rs.getLong("blocks"));
                        info.setAvgRowLen(rs.getLong("avg_row_len"));
                        // String.valueOf turns a null STATS_TIME, as for a table never analysed,
                        // into the text "null" rather than a null field.
                        info.setLastAnalyzed(String.valueOf(rs.getTimestamp("last_analyzed")));
                        info.setPartitioned(rs.getString("partitioned"));
                        info.setTableComment(rs.getString("table_comment"));
                        // 计算数据长度和索引长度
                        info.setDataLength(rs.getLong("blocks") * rs.getLong("avg_row_len")); // 仅为示例，实际可能不准确
                        info.setIndexLength(0L); // DB2中索引长度可能需要另外计算
                        info.setEngine("DB2");
                        // This is the driver-reported product version, not the instance service
                        // level that getDatabaseVersion reads.
                        info.setDbVersion(connection.getMetaData().getDatabaseProductVersion());
                    }
                }
            }
            // Restricted to type 'T', so views and other object types leave the create and update
            // times unset.
            String sql2 = "SELECT\n" +
                    "  create_time AS create_time,\n" +
                    "  alter_time AS update_time\n" +
                    "FROM\n" +
                    "  syscat.tables\n" +
                    "WHERE\n" +
                    "  tabname = ?\n" +
                    "  AND tabschema = ?\n" +
                    "  AND type = 'T'\n";
            try (PreparedStatement stmt = connection.prepareStatement(sql2)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schemaName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setCreateTime(String.valueOf(rs.getTimestamp("create_time")));
                        info.setUpdateTime(String.valueOf(rs.getTimestamp("update_time")));

                    }
                }
            }
            // Share of the table's tablespace in use: with 250 KB free of 1000 KB, percent_used is
            // (1 - 0.25) * 100 = 75 and percent_available is 25. DOUBLE on the numerator avoids
            // integer division, which would give 0 here.
            String sql3 = "SELECT\n" +
                    "    (1 - (DOUBLE(tbsp_free_size_kb) / tbsp_total_size_kb)) * 100 AS percent_used,\n" +
                    "    (DOUBLE(tbsp_free_size_kb) / tbsp_total_size_kb) * 100 AS percent_available\n" +
                    "FROM\n" +
                    "    SYSIBMADM.TBSP_UTILIZATION\n" +
                    "WHERE\n" +
                    "    tbsp_name = (\n" +
                    "        SELECT\n" +
                    "            tbspace\n" +
                    "        FROM\n" +
                    "            SYSCAT.TABLES\n" +
                    "        WHERE\n" +
                    "            tabname = ?\n" +
                    "            AND tabschema = ?\n" +
                    "    )\n";
            try (PreparedStatement stmt = connection.prepareStatement(sql3)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schemaName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setPercentUsed(rs.getDouble("percent_used"));
                        info.setPercentAvailable(rs.getDouble("percent_available"));
                    }
                }
            } catch (Exception e) {
                // Only this third query has its own catch, so if the utilisation view cannot be
                // read, the method still returns and reports 0 percent used and 100 percent
                // available.
                info.setPercentUsed(0.0);
                info.setPercentAvailable(100.0);
            }
            return info;
        } catch (Exception e) {
            // A failure in the first two queries aborts the whole call and discards the fields
            // already filled.
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取指定表的所有列信息
     *
     * @param tableName 表名
     * @return 表的所有列信息列表
     */
    @Override
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // The three lookups run before the column scan so each column can be tagged from
            // in-memory data; primary keys and comments filter on the constructor schema.
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);
            Map<String, String> columnComments = getColumnComments(tableName);
            DatabaseMetaData metaData = connection.getMetaData();
            // Filters by the connection's catalog and the constructor schema; the null column
            // pattern returns every column of the table.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), schemaName, tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // COLUMN_SIZE is stored as the datetime precision for every column, whatever
                    // its type.
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));
                    // DB2自增字段检测
                    boolean isAutoIncrement = column.getDefaultValue() != null &&
                            (column.getDefaultValue().contains("NEXTVAL") || column.getDefaultValue().contains("nextval"));
                    // A default such as 'NEXTVAL FOR SEQ1' marks the column auto-increment; the
                    // match is case-sensitive on the two spellings tested, and any other default
                    // leaves the flag as it was.
                    if (isAutoIncrement) column.setAutoIncrement(true);
                    // Only columnNoNulls counts as not nullable, so columnNullableUnknown is
                    // reported as nullable.
                    column.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
                    // 设置主键标识
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // 设置外键标识
                    column.setIsForeignKey(foreignKeys.stream()
                            .anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName())) ? "是" : "否");
                    // A column found in the comment map gets its remark, or an empty string where
                    // the catalog has none; a column missing from the map gets null.
                    column.setRemarks(columnComments.get(column.getColumnName()));
                    columns.add(column);
                }
            }
            return columns;
        } catch (Exception e) {
            // The stack trace is printed before the failure is rethrown as a JdbcException
            // carrying only the message.
            e.printStackTrace();
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取指定模式的所有列信息
     *
     * @param schema 模式名
     * @return 指定模式的所有列信息列表
     * @throws JdbcException 当获取列信息失败时抛出异常
     */
    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // A null catalog and a null table pattern return the columns of every table in the
            // given schema, read through the cached metadata.
            try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    // The table name is set because columns from many tables share one list;
                    // unlike getColumns, nullability, key flags and remarks are not filled in.
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // DB2自增字段检测
                    boolean isAutoIncrement = column.getDefaultValue() != null &&
                            (column.getDefaultValue().contains("NEXTVAL") || column.getDefaultValue().contains("nextval"));
                    // This is the same NEXTVAL test as in getColumns.
                    if (isAutoIncrement) column.setAutoIncrement(true);
                    columns.add(column);
                }
            }
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取指定模式下的所有表信息
     *
     * @param schema 模式名
     * @return 指定模式下的所有表信息列表
     * @throws JdbcException 当获取表信息失败时抛出异常
     */
    @Override
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            // Only TABLE and VIEW types are listed, so aliases and other object types are left
            // out; under JDBC, a null schema does not narrow the search.
            try (ResultSet rs = metaData.getTables(null, schema, null,
                    new String[]{"TABLE", "VIEW"})) {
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
     * 获取指定表的所有主键信息
     *
     * @param tableName 表名
     * @return 表的所有主键信息列表
     * @throws JdbcException 当获取主键信息失败时抛出异常
     */
    @Override
    public List<String> getPrimaryKeys(String tableName) throws JdbcException {
        try {
            List<String> primaryKeys = new ArrayList<>();
            // TYPE 'P' keeps only primary key constraints, and ORDER BY COLSEQ returns a composite
            // key in declared order, so a key on (B, A) gives [B, A]. A table without a primary
            // key gives an empty list.
            String sql = "SELECT k.COLNAME AS COLUMN_NAME, k.CONSTNAME AS PK_NAME FROM SYSCAT.KEYCOLUSE k JOIN SYSCAT.TABCONST tc ON k.TABSCHEMA = tc.TABSCHEMA AND k.TABNAME = tc.TABNAME AND k.CONSTNAME = tc.CONSTNAME WHERE tc.TYPE = 'P' AND k.TABSCHEMA = ? AND k.TABNAME = ? ORDER BY k.COLSEQ";
            try (
                    PreparedStatement ps = connection.prepareStatement(sql)
            ) {
                // Uses the constructor's schema, not the session's CURRENT SCHEMA.
                ps.setString(1, schemaName);
                ps.setString(2, tableName);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs != null && rs.next()) primaryKeys.add(rs.getString("COLUMN_NAME"));
                }
            }
            return primaryKeys;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    protected String getSchema() throws JdbcException {
        // CURRENT SCHEMA is the session's default schema, read from the one-row dummy table; it
        // can differ from the schema given to the constructor.
        String sql = "SELECT CURRENT SCHEMA AS \"schema\" FROM sysibm.sysdummy1";
        try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) return rs.getString("schema");
            // An empty string is returned only if the dummy table yields no row.
            return "";
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 组装表的DDL语句
     *
     * @param schema     模式名
     * @param tableName  表名
     * @param ddlBuilder StringBuilder对象，用于构建DDL语句
     * @throws SQLException 当获取表的DDL语句失败时抛出异常
     */
    private void ddlAppender(String schema, String tableName, StringBuilder ddlBuilder) throws SQLException {
        // Types are built from TYPENAME plus LENGTH, and for DECIMAL from LENGTH and SCALE, so
        // DECIMAL(10,2) comes back as 'DECIMAL(10,2)' and VARCHAR(50) as 'VARCHAR(50)'; a nullable
        // column gets no NULL keyword.
        String sql1 = "SELECT\n" +
                "    'CREATE TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" (' ||\n" +
                "    LISTAGG(\n" +
                "        '\"' || c.COLNAME || '\" ' ||\n" +
                "        c.TYPENAME ||\n" +
                "        CASE WHEN c.TYPENAME IN ('CHARACTER', 'VARCHAR', 'GRAPHIC', 'VARGRAPHIC', 'BINARY', 'VARBINARY', 'BLOB', 'CLOB', 'DBCLOB') THEN '(' || c.LENGTH || ')'\n" +
                "             WHEN c.TYPENAME = 'DECIMAL' THEN '(' || c.LENGTH || ',' || c.SCALE || ')' ELSE '' END ||\n" +
                "        CASE WHEN c.NULLS = 'N' THEN ' NOT NULL' ELSE '' END,\n" +
                "        ',    '\n" +
                "    ) WITHIN GROUP (ORDER BY c.COLNO) ||\n" +
                "        ')' ||\n" +
                "    CASE WHEN t.TYPE = 'T' THEN ' IN ' || t.TBSPACE ELSE '' END\n" +
                "FROM\n" +
                "    SYSCAT.TABLES t\n" +
                "JOIN SYSCAT.COLUMNS c ON t.TABSCHEMA = c.TABSCHEMA AND t.TABNAME = c.TABNAME\n" +
                "WHERE\n" +
                "    t.TABNAME = ? AND t.TABSCHEMA = ?\n" +
                "GROUP BY\n" +
                "    t.TABSCHEMA, t.TABNAME, t.TYPE, t.TBSPACE\n";
        try (PreparedStatement stmt = connection.prepareStatement(sql1)) {
            stmt.setString(1, tableName);
            stmt.setString(2, schema);
            try (ResultSet rs = stmt.executeQuery()) {
                // Step one builds the CREATE TABLE statement from all columns in COLNO order.
                // Character, graphic and binary columns get their length in parentheses, decimal
                // columns their precision and scale, and tables
                // of type 'T' get an IN tablespace clause. No row means the table does not exist
                // and nothing is appended.
                if (rs.next()) ddlBuilder.append(rs.getString(1)).append(";\n");
            }
        }
        // Step two emits one ALTER TABLE statement per primary key constraint in KEYCOLUSE, grouped by
        // CONSTNAME, with columns in COLSEQ order. These statements come after the CREATE so the
        // output runs in order.
        String sql2 = "SELECT\n" +
                "    'ALTER TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" ADD CONSTRAINT \"' ||\n" +
                "    k.CONSTNAME || '\" PRIMARY KEY (' ||\n" +
                "    LISTAGG('\"' || c.COLNAME || '\"', ', ') WITHIN GROUP (ORDER BY k.COLSEQ) ||\n" +
                "        ')' AS primary_key_ddl\n" +
                "FROM\n" +
                "    SYSCAT.TABLES t\n" +
                "JOIN SYSCAT.KEYCOLUSE k ON t.TABSCHEMA = k.TABSCHEMA AND t.TABNAME = k.TABNAME\n" +
                "JOIN SYSCAT.COLUMNS c ON k.TABSCHEMA = c.TABSCHEMA AND k.TABNAME = c.TABNAME AND k.COLNAME = c.COLNAME\n" +
                "JOIN SYSCAT.TABCONST tc ON k.TABSCHEMA = tc.TABSCHEMA AND k.TABNAME = tc.TABNAME AND k.CONSTNAME = tc.CONSTNAME AND tc.TYPE = 'P'\n" +
                "WHERE\n" +
                "    t.TABNAME = ? AND t.TABSCHEMA = ?\n" +
                "GROUP BY\n" +
                "    t.TABSCHEMA, t.TABNAME, k.CONSTNAME\n";
        try (PreparedStatement stmt = connection.prepareStatement(sql2)) {
            stmt.setString(1, tableName);
            stmt.setString(2, schema);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) ddlBuilder.append(rs.getString(1)).append(";\n\n");
            }
        }
        // Step three yields one table comment statement whenever the table exists, because
        // COALESCE turns a missing remark into '' and gives IS ''.
        String sql3 = "SELECT\n" +
                "    'COMMENT ON TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" IS ''' ||\n" +
                "    COALESCE(t.REMARKS, '') || '''' AS comment_ddl\n" +
                "FROM\n" +
                "    SYSCAT.TABLES t\n" +
                "WHERE\n" +
                "    t.TABNAME = ? AND t.TABSCHEMA = ?\n";
        try (PreparedStatement stmt = connection.prepareStatement(sql3)) {
            stmt.setString(1, tableName);
            stmt.setString(2, schema);
            try (ResultSet rs = stmt.executeQuery()) {
                // The table comment ends with a semicolon and a line break, like the CREATE
                // statement.
                if (rs.next() && rs.getString(1) != null) ddlBuilder.append(rs.getString(1)).append(";\n");
            }
        }
        // Step four emits a COMMENT ON COLUMN for each column in COLNO order, again with '' for a
        // missing remark.
        String sql4 = "SELECT\n" +
                "    'COMMENT ON COLUMN \"' || c.TABSCHEMA || '\".\"' || c.TABNAME || '\".\"' || c.COLNAME || '\" IS ''' ||\n" +
                "    COALESCE(c.REMARKS, '') || '''' AS comment_ddl\n" +
                "FROM\n" +
                "    SYSCAT.COLUMNS c\n" +
                "WHERE\n" +
                "    c.TABNAME = ? AND c.TABSCHEMA = ?\n" +
                "ORDER BY\n" +
                "    c.COLNO\n";
        try (PreparedStatement stmt = connection.prepareStatement(sql4)) {
            stmt.setString(1, tableName);
            stmt.setString(2, schema);
            // Column comments end with ';' and no line break, so they run together on one line,
            // and the loop stops at the first null statement text as well as at the end of the
            // rows.
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next() && rs.getString(1) != null) ddlBuilder.append(rs.getString(1)).append(";");
            }
        }
    }

    /**
     * 获取指定表的所有列注解信息
     *
     * @param tableName 表名
     * @return 表的所有列注解信息
     * @throws JdbcException 当获取列注解信息失败时抛出异常
     */
    private Map<String, String> getColumnComments(String tableName) throws JdbcException {
        try {
            // Covers all columns of the table in the constructor schema; COALESCE maps a column
            // with no remark to an empty string.
            String sql = "SELECT\n" +
                    "    c.COLNAME AS COLUMN_NAME,\n" +
                    "    COALESCE(c.REMARKS, '') AS COMMENTS\n" +
                    "FROM\n" +
                    "    SYSCAT.COLUMNS c\n" +
                    "WHERE\n" +
                    "    c.TABNAME = ?\n" +
                    "    AND c.TABSCHEMA = ?\n";
            Map<String, String> columnComments = new HashMap<>();
            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, tableName);
                pstmt.setString(2, schemaName);
                // The result set has no try block of its own; closing the prepared statement at
                // the end of the try also closes its result set under JDBC.
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    String columnName = rs.getString("COLUMN_NAME");
                    String comments = rs.getString("COMMENTS");
                    // Column names are unique within one table, so no entry is overwritten.
                    columnComments.put(columnName, comments);
                }
            }
            return columnComments;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }
}
