/*
 * Reads schema, table and column metadata from an Oracle database over one caller-supplied JDBC
 * connection, mixing standard DatabaseMetaData calls with queries on the data dictionary views.
 * Table DDL is built by taking the CREATE statement from DBMS_METADATA and appending COMMENT ON
 * statements. Those statements come from the column list, which is gathered from JDBC column
 * metadata and enriched with primary key, foreign key and comment lookups. Ad hoc SQL is described
 * by wrapping it in a subquery that returns no rows and reading its result set metadata.
 * SQLExceptions are rethrown as JdbcException, usually carrying only the message.
 */
package com.zensadex.jdbc.plugin.oracle.meta;

import cn.hutool.core.collection.CollectionUtil;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.OracleTableDetailMeta;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Oracle metadata service. Most lookups go through the data dictionary views (ALL_*, USER_*) on
 * the one connection given to the constructor. Column comments fall back to the session user as
 * owner when no schema was given.
 */
@ServiceInterceptor
public class OracleMetaDataServiceImpl extends AbstractMetaDataService {

    private static final String SHOW_CREATE_TABLE_SQL = "SELECT DBMS_METADATA.GET_DDL('TABLE','%s','%s') FROM DUAL ";
    /**
     * Every query in the class runs on this connection, and the class never closes it, so the
     * caller keeps ownership. Statements opened on it are closed by try-with-resources.
     */
    private final Connection connection;
    private String databaseName;
    /**
     * Serves as the schema pattern in getColumns and as the owner in column comment lookups. When
     * it is blank, comment lookups fall back to the session user, while a null value leaves
     * getColumns unfiltered by schema.
     */
    private String schemaName;

    /**
     * Keeps the connection and schema, and fetches DatabaseMetaData once into the inherited
     * metaData field, which the schema-wide listing methods reuse. If getMetaData fails, the
     * constructor throws SQLException.
     */
    public OracleMetaDataServiceImpl(Connection connection, String databaseName, String schemaName) throws SQLException {
        super(connection);
        this.connection = connection;
        this.schemaName = schemaName;
        this.metaData = connection.getMetaData();
    }

    /**
     * Returns the session user name, which Oracle treats as the default schema. It returns an
     * empty string if the query yields no row, and each call runs a fresh query.
     */
    protected String getSchema() throws JdbcException {
        try {
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT USER FROM DUAL")) {
                if (rs.next()) {
                    return rs.getString("USER"); // Oracle默认Schema是用户名
                }
                return "";
            }
        } catch (SQLException e) {
            // Only the message of the SQLException is kept; the cause and SQL state are dropped.
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 获取列的注释信息
     */
    private void appendColumnComments(String schema, String tableName, StringBuilder ddlWithComments) throws JdbcException {
        // Remarks come from getColumns, whose lookups use the schemaName field or the session
        // user, not the schema argument written into each statement.
        List<ColumnMeta> columns = getColumns(tableName);

        if (!CollectionUtil.isEmpty(columns)) {
            columns.forEach(column -> {
                // Each column yields one statement even without a comment, because a null remark
                // becomes an empty string, giving IS ''. Single quotes are doubled, so a remark of
                // O'Brien is written as 'O''Brien' inside the literal.
                ddlWithComments.append("COMMENT ON COLUMN ")
                        .append("\"").append(schema).append("\"")
                        .append(".")
                        .append("\"").append(tableName).append("\"")
                        .append(".")
                        .append("\"").append(column.getColumnName()).append("\"")
                        .append(" IS '").append(StringUtils.defaultString(column.getRemarks()).replace("'", "''")).append("';\n");
            });
        }
    }

    /**
     * 获取表的注释信息
     */
    private void appendTableComments(String schema, String tableName, StringBuilder ddlWithComments) throws JdbcException {
        // The comment is looked up with the schema argument as owner. When it is blank or missing,
        // no COMMENT ON TABLE line is written.
        String tableComment = getTableComments(schema, tableName);

        // A blank comment skips the statement entirely, unlike columns. Quotes are doubled the
        // same way as for column remarks.
        if (StringUtils.isNotBlank(tableComment)) {
            ddlWithComments.append("COMMENT ON TABLE ")
                    .append("\"").append(schema).append("\"")
                    .append(".")
                    .append("\"").append(tableName).append("\"")
                    .append(" IS '").append(tableComment.replace("'", "''")).append("';\n");
        }
    }

    /**
     * Returns the COMMENTS value of the first matching row, or null when ALL_TAB_COMMENTS has no
     * row for that table and owner. Name and owner are compared exactly, so their case must match
     * the dictionary.
     */
    private String getTableComments(String schema, String tableName) throws JdbcException {
        try {
            String sql = "SELECT COMMENTS FROM ALL_TAB_COMMENTS WHERE TABLE_NAME = ? AND OWNER = ?";
            Map<String, String> commentMap = new HashMap<>();

            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, tableName);
                pstmt.setString(2, schema);

                ResultSet rs = pstmt.executeQuery();

                // The loop returns at its first row, so at most one comment is read.
                while (rs.next()) {
                    String tableComment = rs.getString("COMMENTS");
                    return tableComment;
                }
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }

        return null;
    }

    /**
     * Builds a map from column name to comment for one table. Columns with no comment map to null,
     * and later lookups by name are exact-case.
     */
    private Map<String, String> getColumnComments(String tableName) throws JdbcException {
        try {
            // 查询 ALL_COL_COMMENTS 视图，获取字段注释
            String sql = "SELECT COLUMN_NAME, COMMENTS FROM ALL_COL_COMMENTS WHERE TABLE_NAME = ? AND OWNER = ?";

            Map<String, String> columnComments = new HashMap<>();

            try (PreparedStatement pstmt = connection.prepareStatement(sql)) {
                pstmt.setString(1, tableName);
                // The owner is the schema the columns are read from, else the session user.
                pstmt.setString(2, StringUtils.isNotBlank(schemaName) ? schemaName : getSchema());

                ResultSet rs = pstmt.executeQuery();

                while (rs.next()) {
                    String columnName = rs.getString("COLUMN_NAME");
                    String comments = rs.getString("COMMENTS");
                    columnComments.put(columnName, comments);
                }
            }

            // The map is empty when no columns of that table are visible under the chosen owner.
            return columnComments;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }


    /**
     * Fetches the CREATE TABLE text through DBMS_METADATA.GET_DDL, whose arguments are object
     * type, name and schema, so the table name binds first and the schema second. Returns null
     * when no result set or row comes back.
     */
    private String oracleTableDdl(Connection connection, String schema, String tableName) throws Exception {
        // Oracle DDL语句格式为：
        // CREATE TABLE "SCHEMA"."TABLE_NAME" ( ... )
        String sql = "SELECT DBMS_METADATA.GET_DDL('TABLE', ?, ?) FROM DUAL ";
        try {
            try (PreparedStatement st = connection.prepareStatement(sql)) {
                st.setString(1, tableName);
                st.setString(2, schema);
                // execute returns true only when the statement produced a result set, which this
                // SELECT from DUAL does; the null check on getResultSet covers the other case.
                if (st.execute()) {
                    try (ResultSet rs = st.getResultSet()) {
                        if (rs != null && rs.next()) {
                            return rs.getString(1);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
        return null;
    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        try {
            // Oracle 获取版本信息的标准SQL
            String sql = "SELECT BANNER FROM v$version WHERE rownum = 1";

            try (PreparedStatement statement = connection.prepareStatement(sql);
                 ResultSet resultSet = statement.executeQuery()) {
                // 处理查询结果
                if (resultSet.next()) {
                    return resultSet.getString("BANNER"); // 返回版本字符串
                } else {
                    throw new JdbcException("No version information found.");
                }
            }
        } catch (Exception e) {
            // The JdbcException thrown for a missing row is caught here too and rewrapped with the
            // same message, so callers see one JdbcException either way.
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
     * Builds a TableDDLMeta in three steps: comment and tablespace from the dictionary, the CREATE
     * statement from DBMS_METADATA, then COMMENT ON statements for the table and each column
     * appended after it.
     */
    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);

            // 获取表的注释和表空间
            String infoSql = "SELECT c.COMMENTS AS \"comment\", t.TABLESPACE_NAME AS \"tablespace\" " +
                    "FROM ALL_TAB_COMMENTS c " +
                    "JOIN ALL_TABLES t ON c.OWNER = t.OWNER AND c.TABLE_NAME = t.TABLE_NAME " +
                    "WHERE c.TABLE_NAME = ?";
            // Only the first joined row is read. With no row, comment and tablespace stay unset
            // while the DDL steps still run.
            try (PreparedStatement stmt = connection.prepareStatement(infoSql)) {
                stmt.setString(1, tableName);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        tableDdl.setComment(rs.getString("comment"));
                        tableDdl.setTablespace(rs.getString("tablespace"));
                    }
                }
            }

            // 获取表的DDL语句
            String tableDdlStatement = oracleTableDdl(connection, schema, tableName);

            StringBuilder ddlWithComments = new StringBuilder();
            // 添加表的DDL语句
            if (StringUtils.isNotBlank(tableDdlStatement)) {
                // A semicolon and a blank line end the DDL so each appended COMMENT ON follows as
                // its own statement. When GET_DDL returns blank text, no comments are appended and
                // the stored DDL is an empty string.
                ddlWithComments.append(tableDdlStatement).append(";\n\n");
                // 获取表的注释信息
                appendTableComments(schema, tableName, ddlWithComments);
                // 获取列的注释信息
                appendColumnComments(schema, tableName, ddlWithComments);
            }

            // 设置最终的DDL语句
            tableDdl.setDdlStatement(ddlWithComments.toString());

            return tableDdl;
        } catch (Exception e) {
            // Any failure in the three steps, including a JdbcException from the helpers, is
            // rewrapped with only its message.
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
     * Returns the column labels a query would produce without fetching data. The wrapped query is
     * executed, but its ROWNUM <= 0 condition matches nothing while the driver still describes the
     * columns.
     */
    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // Remove trailing semicolon if present
        if (sql.endsWith(";")) {
            // Only one final ';' is dropped, because a semicolon inside the wrapping parentheses
            // would make the statement invalid.
            sql = sql.substring(0, sql.length() - 1);
        }

        // Wrap the original SQL to limit results and get metadata
        String wrappedSql = "SELECT * FROM (" + sql + ") tmp WHERE ROWNUM <= 0";

        // The wrapped text is built before this check but is not used until the statement is
        // prepared below. For example, 'SELECT id, name FROM t;' becomes SELECT * FROM (SELECT id,
        // name FROM t) tmp WHERE ROWNUM <= 0, which returns zero rows and two column labels.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();

            // Iterate through column metadata to get headers
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels reflect aliases, so an aliased expression reports the alias rather than
                // the underlying column name.
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel);
            }
            return headers;

        } catch (SQLException e) {
            // Here the whole SQLException is passed on as the cause, not just its message.
            throw new JdbcException(e);
        }
    }

    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    /**
     * Collects storage statistics, timestamps and tablespace usage for a table owned by the
     * session user. The three queries run in order on the same connection, and each fills fields
     * only when it finds a row. A table outside the session user's schema therefore comes back
     * with little more than its name.
     */
    @Override
    public OracleTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            // 创建 OracleTableDetailMeta 对象
            OracleTableDetailMeta info = new OracleTableDetailMeta();
            info.setTableName(tableName);

            // 获取 Oracle 表的详细信息
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT\n" +
                            "     t.owner AS owner,\n" +
                            "     t.table_name AS table_name,\n" +
                            "     t.tablespace_name AS tablespace,\n" +
                            "     t.status AS status,\n" +
                            "     t.num_rows AS table_rows,\n" +
                            "     t.blocks AS blocks,\n" +
                            "     t.empty_blocks AS empty_blocks,\n" +
                            "     t.avg_space AS avg_space,\n" +
                            "     t.avg_row_len AS avg_row_len,\n" +
                            "     t.sample_size AS sample_size,\n" +
                            "     t.last_analyzed AS last_analyzed,\n" +
                            "     t.partitioned AS partitioned,\n" +
                            "     t.cluster_owner AS cluster_owner,\n" +
                            "     t.cluster_name AS cluster_name,\n" +
                            "     t.iot_name AS iot_name,\n" +
                            "     t.initial_extent AS initial_extent,\n" +
                            "     t.next_extent AS next_extent,\n" +
                            "     t.min_extents AS min_extents,\n" +
                            "     t.max_extents AS max_extents,\n" +
                            "     t.max_trans AS max_trans,\n" +
                            "     tc.comments AS table_comment\n" +
                            "FROM all_tables t\n" +
                            "LEFT JOIN all_tab_comments tc ON t.table_name = tc.table_name AND t.owner = tc.owner\n" +
                            "WHERE t.table_name = ? AND t.owner = USER\n"
            )) {
                stmt.setString(1, tableName); // 使用表名作为参数
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setOwner(rs.getString("owner"));
                        info.setTableName(rs.getString("table_name"));
                        info.setTablespace(rs.getString("tablespace"));
                        info.setStatus(rs.getString("status"));
                        // Statistics such as num_rows and blocks are null until the table is
                        // analyzed, and getLong reads SQL NULL as 0.
                        info.setTableRows(rs.getLong("table_rows"));
                        info.setBlocks(rs.getLong("blocks"));
                        info.setEmptyBlocks(rs.getLong("empty_blocks"));
                        info.setAvgSpace(rs.getLong("avg_space"));
                        info.setAvgRowLen(rs.getLong("avg_row_len"));
                        info.setSampleSize(rs.getLong("sample_size"));
                        info.setLastAnalyzed(String.valueOf(rs.getTimestamp("last_analyzed")));
                        info.setPartitioned(rs.getString("partitioned"));
                        info.setClusterOwner(rs.getString("cluster_owner"));
                        info.setClusterName(rs.getString("cluster_name"));
                        info.setIotName(rs.getString("iot_name"));
                        info.setInitialExtent(rs.getLong("initial_extent"));
                        info.setNextExtent(rs.getLong("next_extent"));
                        info.setMinExtents(rs.getLong("min_extents"));
                        info.setMaxExtents(rs.getLong("max_extents"));
                        info.setMaxTrans(rs.getInt("max_trans"));
                        info.setTableComment(rs.getString("table_comment"));

                        // Oracle 特有的字段
                        info.setDataLength(rs.getLong("blocks") * rs.getLong("avg_row_len")); // 数据大小估算
                        info.setIndexLength(0L); // 索引大小，Oracle 不直接提供
                        info.setEngine("Oracle");  // Oracle 表引擎
                        // This is the driver-reported product version, not the banner text from
                        // getDatabaseVersion.
                        info.setDbVersion(connection.getMetaData().getDatabaseProductVersion());
                    }
                }
            }

            // 从 user_objects 获取额外的创建时间和更新时间信息
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT\n" +
                            "  created AS create_time,\n" +
                            "  last_ddl_time AS update_time\n" +
                            "FROM user_objects\n" +
                            "WHERE object_name = ?\n" +
                            "AND object_type = 'TABLE'\n"
            )) {
                // user_objects lists only the session user's objects, matching the owner = USER
                // rule above. A missing row leaves the create and update times unset.
                stmt.setString(1, tableName); // 使用表名作为参数
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setCreateTime(String.valueOf(rs.getTimestamp("create_time")));
                        info.setUpdateTime(String.valueOf(rs.getTimestamp("update_time")));
                    }
                }
            }

            // 计算数据大小占用百分比和剩余百分比
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT\n" +
                            "    (1 - (free_bytes / total_bytes)) * 100 AS percent_used,\n" +
                            "    (free_bytes / total_bytes) * 100 AS percent_available\n" +
                            "FROM (\n" +
                            "        SELECT\n" +
                            "            SUM(bytes) AS total_bytes\n" +
                            "        FROM user_data_files\n" +
                            "        WHERE tablespace_name = (\n" +
                            "            SELECT tablespace_name\n" +
                            "            FROM all_tables\n" +
                            "            WHERE table_name = ? AND owner = USER\n" +
                            "        )\n" +
                            "    ), (\n" +
                            "        SELECT\n" +
                            "            SUM(bytes) AS free_bytes\n" +
                            "        FROM user_free_space\n" +
                            "        WHERE tablespace_name = (\n" +
                            "            SELECT tablespace_name\n" +
                            "            FROM all_tables\n" +
                            "            WHERE table_name = ? AND owner = USER\n" +
                            "        )\n" +
                            "    )\n"
            )) {
                // Both placeholders take the table name, one for each subquery that resolves the
                // tablespace. With 1000 bytes in data files and 250 free, percent_used is (1 -
                // 250/1000) * 100 = 75 and percent_available is 25.
                stmt.setString(1, tableName); // 使用表名作为参数
                stmt.setString(2, tableName); // 使用表名作为参数
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        // If either sum is null, both expressions are null and getDouble reads 0.0
                        // for each.
                        info.setPercentUsed(rs.getDouble("percent_used"));
                        info.setPercentAvailable(rs.getDouble("percent_available"));
                    }
                }
            } catch (Exception e) {
                // 如果数据大小计算失败，设置默认值
                info.setPercentUsed(0.0);
                // Only this step is allowed to fail quietly. Any exception here yields 0 used and
                // 100 available, and the other details are still returned.
                info.setPercentAvailable(100.0);
            }

            // 返回表详细信息 Meta 对象
            return info;
        } catch (Exception e) {
            // A failure in the first two queries aborts the whole call as a message-only
            // JdbcException.
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Lists one table's columns from JDBC metadata, narrowed by the schemaName field, and marks
     * each with primary key, foreign key, remark and sequence-default flags. The base class key
     * lookups and the comment map run first, so each row needs only a list or map check.
     */
    @Override
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // 获取主键和外键信息
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);
            // 获取字段注释信息
            Map<String, String> columnComments = getColumnComments(tableName);

            DatabaseMetaData metaData = connection.getMetaData();
            // The current catalog and the schemaName field narrow the lookup. With a null schema,
            // the table name may match in several schemas, and columns from all of them are
            // returned.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), schemaName, tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));

                    // 设置 datetimePrecision
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));

                    // 判断是否为标识字段的基本规则
                    boolean isAutoIncrement = column.getDefaultValue() != null
                            && (column.getDefaultValue().contains("NEXTVAL") || column.getDefaultValue().contains("nextval"));

                    if (isAutoIncrement) {
                        column.setAutoIncrement(true);
                    }

                    // 设置字段是否可以为空
                    column.setNullable(rs.getInt("NULLABLE") != 0); // 0 表示 NOT NULL

                    // The flags are the strings 是 and 否. Column names are matched exact-case
                    // against the primary key list.
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // A column counts as a foreign key if any foreign key of the table names it as
                    // its column.
                    column.setIsForeignKey(foreignKeys.stream().anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName())) ? "是" : "否");
                    column.setRemarks(columnComments.get(column.getColumnName()));
                    columns.add(column);
                }
            }

            return columns;
        } catch (Exception e) {
            // The stack trace goes to standard error before the message-only JdbcException is
            // thrown, so the cause is still visible there.
            e.printStackTrace();
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Lists every column of every table in a schema from the cached DatabaseMetaData. Each column
     * gets its table name and sequence-default flag, but no key or comment lookups. A null schema
     * leaves the listing unfiltered.
     */
    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // 判断是否为标识字段的基本规则
                    boolean isAutoIncrement = column.getDefaultValue() != null
                            && (column.getDefaultValue().contains("NEXTVAL") || column.getDefaultValue().contains("nextval"));

                    if (isAutoIncrement) {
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
     * Returns the tables and views in a schema with their type and remarks. REMARKS comes straight
     * from the driver and may be null.
     */
    @Override
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            try (ResultSet rs = metaData.getTables(null, schema, null, new String[]{"TABLE", "VIEW"})) {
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
     * Describes each column a query would return, using the same zero-row wrapper as
     * getTableHeaders. Key, default and auto-increment fields are fixed values because result set
     * metadata does not carry them.
     */
    public List<ColumnMeta> getColumnsBySql(String sql) throws JdbcException {
        List<ColumnMeta> columnsMetas = new ArrayList<>();

// Remove trailing semicolon if present
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

// Wrap the original SQL to limit results and get metadata
        String wrappedSql = "SELECT * FROM (" + sql + ") tmp WHERE ROWNUM <= 0";

        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }

        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData metaData = rs.getMetaData();

            // Iterate through column metadata to extract details for each column
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String columnLabel = metaData.getColumnLabel(i);

                ColumnMeta columnsMeta = new ColumnMeta();
                // The table name is empty because result columns may come from expressions or from
                // several tables.
                columnsMeta.setTableName("");
                columnsMeta.setColumnName(columnLabel);
                // dataType holds the java.sql.Types code, for example 12 for VARCHAR.
                columnsMeta.setDataType(metaData.getColumnType(i));
                columnsMeta.setTypeName(metaData.getColumnTypeName(i)); // Oracle 特有
                columnsMeta.setColumnSize(metaData.getPrecision(i));
                // isNullable returns 0 for no nulls, 1 for nullable and 2 for unknown. Here
                // unknown counts as not nullable, the opposite of getColumns.
                columnsMeta.setNullable(metaData.isNullable(i) == 1); // nullable = 1 表示可空
                columnsMeta.setDefaultValue(null); // 默认值，Oracle 不直接支持通过 ResultSetMetaData 获取
                columnsMeta.setIsPrimaryKey("否"); // 主键信息在元数据中不可用，可通过单独查询处理
                columnsMeta.setIsForeignKey("否"); // 外键信息在元数据中不可用，可通过单独查询处理
                columnsMeta.setAutoIncrement(false); // 自增信息在 Oracle 中没有直接提供，需要额外逻辑
                // Remarks take getColumnName while the name above takes the label, so with an
                // alias the remark may hold the underlying name.
                columnsMeta.setRemarks(metaData.getColumnName(i)); // 以字段名作为备注
                columnsMeta.setNumericPrecision(metaData.getPrecision(i));
                columnsMeta.setNumericScale(metaData.getScale(i));
                // The display size, the column's maximum width in characters, is stored as the
                // datetime precision.
                columnsMeta.setDatetimePrecision(metaData.getColumnDisplaySize(i));
                columnsMetas.add(columnsMeta);
            }
            return columnsMetas;
        } catch (SQLException e) {
            // The message gets a prefix, and the SQLException itself is not kept as the cause.
            throw new JdbcException("获取字段信息失败: " + e.getMessage());
        }
    }

}
