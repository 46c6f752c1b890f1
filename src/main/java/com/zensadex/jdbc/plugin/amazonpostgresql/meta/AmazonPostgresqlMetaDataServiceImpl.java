/*
 * Reads table, column, key and DDL metadata from the PostgreSQL server behind one JDBC connection,
 * for the plugin's metadata service. The connection is kept for the object's lifetime, and every
 * query here runs on it. Schema-free calls such as getPrimaryKeys, getForeignKeys and getColumns
 * resolve the schema with getSchema, which queries current_schema() on every call. getTableDdl
 * first reads the table comment and tablespace. It then picks a DDL builder by the server's major
 * version and finally quotes bare identifiers with regular expressions. Most methods turn any
 * failure into a JdbcException that carries only the original message.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.meta;

import com.zensadex.jdbc.plugin.common.constant.AmazonPostgresqlConstant;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.AmazonPostgresTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.utils.VersionFormatUtils;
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
public class AmazonPostgresqlMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Shared by every query in the class; no method here closes it, so its lifetime belongs to
     * whoever passed it in.
     */
    private final Connection connection;

    /**
     * 构造函数初始化Postgresql元数据服务实现
     *
     * @param connection 数据库连接对象
     * @throws SQLException 如果获取元数据过程中发生SQL异常
     */
    public AmazonPostgresqlMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // Assigned here because getColumnsBySchema and getTablesBySchema read this metaData field
        // directly, while the other methods call connection.getMetaData() again.
        this.metaData = connection.getMetaData();
    }


    /**
     * Returns the whole first column of version(), not just a number; postgresTableDdl and
     * getTableDetailInfo both rely on it.
     */
    public String getDatabaseVersion() throws JdbcException {
        try {
            try (PreparedStatement statement = connection.prepareStatement("SELECT version();")) {
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        return resultSet.getString(1);
                    }
                }
                // This throw sits inside the outer try, so it is caught and rewrapped below;
                // callers still get a JdbcException with this message.
                throw new JdbcException("No version information found.");

            }
        } catch (Exception exception) {
            throw new JdbcException(exception.getMessage());
        }
    }

    public List<TableMeta> getTables() throws JdbcException {
        return List.of();
    }

    public ResultSet getTableMetaData(String tableName) throws JdbcException {
        return null;
    }

    public ResultSet getColumnMetaData(String tableName, String columnName) {
        return null;
    }

    public List<String> getTableNames() {
        return List.of();
    }

    /**
     * Builds the DDL result in two passes: first the catalog comment and tablespace, then the
     * statement text from postgresTableDdl after identifier quoting.
     */
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {

        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);

            // 获取表注释和表空间
            String infoSql = "SELECT obj_description(c.oid) AS comment, t.spcname AS tablespace " +
                    "FROM pg_class c " +
                    "LEFT JOIN pg_tablespace t ON c.reltablespace = t.oid " +
                    "WHERE c.relname = ? AND c.relnamespace = (SELECT oid FROM pg_namespace WHERE nspname = ?)";
            // If no namespace matches the schema, the subquery yields null, no row comes back, and
            // the comment and tablespace stay unset. A table in the default tablespace has
            // reltablespace 0, so the LEFT JOIN leaves tablespace null.
            try (PreparedStatement stmt = connection.prepareStatement(infoSql)) {
                stmt.setString(1, tableName);
                stmt.setString(2, schema);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        tableDdl.setComment(rs.getString("comment"));
                        tableDdl.setTablespace(rs.getString("tablespace"));
                    }
                }
            }

            // The builder may return null (no row from pg_get_tabledef) or an empty string (no
            // table row); addPostgreSqlDdlIdentifiers passes both through unchanged.
            String tableDdlStatement = postgresTableDdl(this.connection, schema, tableName);
            tableDdl.setDdlStatement(addPostgreSqlDdlIdentifiers(tableDdlStatement));
            return tableDdl;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * The schema is always the connection's current schema, so a table that exists only in another
     * schema yields an empty list.
     */
    public List<String> getPrimaryKeys(String tableName) throws JdbcException {
        try {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            ResultSet primaryKeys = databaseMetaData.getPrimaryKeys(null, getSchema(), tableName);
            List<String> pKeys = new ArrayList<>();
            while (primaryKeys.next()) {
                String columnName = primaryKeys.getString("COLUMN_NAME");
                pKeys.add(columnName);
            }
            return pKeys;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    public List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException {
        try {
            DatabaseMetaData databaseMetaData = connection.getMetaData();

            // Imported keys are this table's outgoing foreign keys, one row per column, so a
            // two-column key gives two entries that share one fkName.
            ResultSet importedKeys = databaseMetaData.getImportedKeys(null, getSchema(), tableName);
            List<ForeignKeyMeta> pKeys = new ArrayList<>();
            while (importedKeys.next()) {
                String fkColumnName = importedKeys.getString("FKCOLUMN_NAME");
                String pkTableName = importedKeys.getString("PKTABLE_NAME");
                String pkColumnName = importedKeys.getString("PKCOLUMN_NAME");
                String fkName = importedKeys.getString("FK_NAME");

                pKeys.add(new ForeignKeyMeta()
                        .setFkName(fkName)
                        .setPkTableName(pkTableName)
                        .setPkColumnName(pkColumnName)
                        .setFkTableName(tableName)
                        .setFkColumnName(fkColumnName));
            }
            return pKeys;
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
     * Wraps the query so the server only describes it: "SELECT a AS x FROM t;" becomes "SELECT *
     * FROM (SELECT a AS x FROM t) AS tmp LIMIT 0 OFFSET 0", which returns no rows but reports the
     * label "x". A null sql throws NullPointerException at endsWith rather than JdbcException.
     */
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();
        // 检查SQL语句是否以分号结尾
        if (sql.endsWith(";")) {
            // 如果是，移除分号
            sql = sql.substring(0, sql.length() - 1);
        }
        // Only one trailing semicolon is stripped, and only when nothing follows it, not even
        // whitespace.
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp LIMIT 0 OFFSET 0";
        // The empty check can follow the wrapping because building the string runs nothing on the
        // server.
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();

            // 遍历查询结果的所有列
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // 获取字段的显示标签（别名）
                String columnLabel = metaData.getColumnLabel(i);
                // 将字段名添加到列表中
                headers.add(columnLabel);
            }
            return headers;
        } catch (SQLException e) {
            throw new JdbcException(e);
        }
    }

    public TableMeta getTable(String tableName) {
        return null;
    }

    /**
     * The table name is set before the query, so when no row matches, the result holds only the
     * requested name.
     */
    @Override
    public AmazonPostgresTableDetailMeta getTableDetailInfo(String schemaName, String tableName)
            throws JdbcException {
        try {
            AmazonPostgresTableDetailMeta info = new AmazonPostgresTableDetailMeta();
            info.setTableName(tableName);

            // 获取基本表信息
            try (PreparedStatement stmt = connection.prepareStatement(AmazonPostgresqlConstant.TABLE_DETAIL_SQL)) {
                // Binding order here is schema then table, the reverse of the TABLE_INFO_SQL and
                // COLUMN_SQL calls below.
                stmt.setString(1, schemaName);
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setSchemaName(rs.getString("schema_name"));
                        info.setTableName(rs.getString("table_name"));
                        info.setObjectId(rs.getLong("object_id"));
                        info.setOwner(rs.getString("owner"));
                        info.setRowCount(rs.getLong("row_count"));
                        info.setTableType(rs.getString("table_type"));
                        info.setToastRelid(rs.getLong("toast_relid"));
                        // These two fields are fixed values, not read from the row.
                        info.setHasOids(false);
                        info.setFillFactor(0);
                        // Runs a second query on the same connection while this result set is
                        // still open.
                        info.setVersion(getDatabaseVersion());
                        info.setAcl(rs.getString("acl"));
                        info.setTablespaceName(rs.getString("tablespace_name"));
                        info.setTableComment(rs.getString("table_comment"));
                        info.setDataLength(rs.getLong("data_length"));
                        info.setIndexLength(rs.getLong("index_length"));
                        info.setDatabaseEncoding(rs.getInt("database_encoding"));
                        info.setCharsetName(rs.getString("charset_name"));

                    }
                }
            }

            return info;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Keys are loaded once before the column loop, and each column is then checked against those
     * lists in memory.
     */
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();

            // 获取主键和外键信息
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);

            // 获取表的列信息
            DatabaseMetaData metaData = connection.getMetaData();
            // A null column pattern returns every column of the table in the current schema.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), getSchema(), tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // COLUMN_SIZE is stored as the datetime precision for every column, whatever
                    // its type.
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));
                    // PostgreSQL中判断自增列
                    if (column.getDefaultValue() != null && column.getDefaultValue().contains("nextval")) {
                        column.setAutoIncrement(true);
                    }
                    // 判断是否为主键
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // 判断是否为外键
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
     * Unlike getColumns, this takes the schema explicitly, covers every table in it, and trusts
     * the driver's IS_AUTOINCREMENT flag instead of scanning defaults; key flags are not filled
     * in.
     */
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // PostgreSQL中判断自增列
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

    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            // Under JDBC, a null schema means the schema does not narrow the search, so tables
            // from every schema are returned.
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
     * Re-queried on every call, so it follows any search_path change on the connection.
     * current_schema() is null when no schema in the search path exists, and getString then
     * returns null.
     */
    protected String getSchema() throws JdbcException {
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT current_schema() as schema")) {
            if (rs.next()) {
                return rs.getString("schema");
            }
            // An empty string is returned only when the query gives no row.
            return "";
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Chooses the builder by major version: "9.6.3" splits to 9 and takes the pre-10 path, and
     * "15.4" gives 15 and uses pg_get_tabledef. A null formatted version is treated as 10. A
     * non-numeric first part throws NumberFormatException, which getTableDdl wraps.
     */
    private String postgresTableDdl(Connection connection, String schemaName, String tableName) throws Exception {
        String version = VersionFormatUtils.formatPostgresVersion(getDatabaseVersion());
        int majorVersion = version == null ? 10 : Integer.parseInt(version.split("\\.")[0]);
        return majorVersion >= 10 ? postgresTableDdlNext10(connection, schemaName, tableName) :
                postgresTableDdlPrevious10(connection, schemaName, tableName);
    }

    /**
     * Assembles the CREATE TABLE text by hand. Column comments are gathered while the columns are
     * written and appended only after the table statement ends, because COMMENT ON needs the table
     * to exist. If TABLE_INFO_SQL returns no row, the result is an empty string.
     */
    private String postgresTableDdlPrevious10(Connection connection, String schemaName, String tableName) throws Exception {
        StringBuilder ddl = new StringBuilder();
        List<String> primaryKeys = getPrimaryKeys(tableName);
        StringBuilder columnComments = new StringBuilder();

        // 获取表基本信息
        try (PreparedStatement stmt = connection.prepareStatement(AmazonPostgresqlConstant.TABLE_INFO_SQL)) {
            stmt.setString(1, tableName);
            stmt.setString(2, schemaName);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    ddl.append("CREATE TABLE ").append("\"").append(schemaName).append("\".").append("\"")
                            .append(tableName).append("\"").append(" (\n");

                    // 获取列定义
                    getColumnDdl(connection, schemaName, tableName, ddl, columnComments);

                    // 添加主键
                    if (!primaryKeys.isEmpty()) {
                        // The leading ",\n" is needed because getColumnDdl leaves no comma after
                        // the last column.
                        ddl.append(",\n  PRIMARY KEY (")
                                .append(String.join(", ", primaryKeys))
                                .append(")");
                    }

                    ddl.append("\n)");

                    // 添加表空间信息
                    String tablespace = rs.getString("tablespace");
                    if (tablespace != null && !tablespace.isEmpty()) {
                        ddl.append(" TABLESPACE ").append(tablespace);
                    }
                    ddl.append(";\n\n");

                    // 添加表注释
                    String tableComment = rs.getString("table_comment");
                    if (tableComment != null && !tableComment.isEmpty()) {
                        // Single quotes are doubled so the comment stays one SQL literal: "it's"
                        // becomes 'it''s'.
                        ddl.append("COMMENT ON TABLE \"")
                                .append(tableName)
                                .append("\" IS '")
                                .append(tableComment.replace("'", "''"))
                                .append("';\n");
                    }

                    // 添加列注释
                    ddl.append(columnComments);
                }
            }
        }
        return ddl.toString();
    }

    /**
     * Writes column definitions into ddl and comment statements into columnComments; the caller
     * supplies both builders and the surrounding parentheses.
     */
    private static void getColumnDdl(Connection connection, String schemaName, String tableName,
                                     StringBuilder ddl, StringBuilder columnComments) throws SQLException {
        try (PreparedStatement columnStmt = connection.prepareStatement(AmazonPostgresqlConstant.COLUMN_SQL)) {
            columnStmt.setString(1, tableName);  // 设置表名参数
            columnStmt.setString(2, schemaName);

            try (ResultSet columnRs = columnStmt.executeQuery()) {
                boolean firstColumn = true;
                while (columnRs.next()) {
                    // The separator goes before each column except the first, so there is never a
                    // trailing comma: id and name give "  "id" …,\n  "name" …".
                    if (!firstColumn) {
                        ddl.append(",\n");
                    }
                    firstColumn = false;

                    // 获取列信息
                    String columnName = columnRs.getString("column_name");
                    String dataType = columnRs.getString("data_type");
                    String notNull = columnRs.getString("not_null");
                    String defaultValue = columnRs.getString("default_value");
                    String columnComment = columnRs.getString("column_comment");

                    // 构建列定义，为列名添加引号
                    ddl.append("  \"").append(columnName).append("\" ").append(dataType);

                    // notNull is appended verbatim, so COLUMN_SQL has to supply the whole clause
                    // text, or empty or null to omit it.
                    if (notNull != null && !notNull.isEmpty()) {
                        ddl.append(" ").append(notNull);
                    }

                    if (defaultValue != null && !defaultValue.isEmpty()) {
                        ddl.append(" DEFAULT ").append(defaultValue);
                    }

                    // 收集列注释
                    if (columnComment != null && !columnComment.isEmpty()) {
                        columnComments.append("COMMENT ON COLUMN ")
                                .append(tableName)
                                .append(".")
                                .append(columnName)
                                .append(" IS '")
                                .append(columnComment.replace("'", "''"))
                                .append("';\n");
                    }
                }
            }
        }
    }

    /**
     * Creates the server-side helper again on every call, then calls it.
     */
    private String postgresTableDdlNext10(Connection connection, String schemaName, String tableName) throws Exception {
        // TABLE_DEF_FUNCTION_SQL creates the function in the current schema, so it is dropped there;
        // a tabledefs type there is kept, with what depends on it
        try (PreparedStatement ps = connection.prepareStatement(String.format("DROP FUNCTION IF EXISTS \"%1$s\".pg_get_tabledef(text, text, boolean, \"%1$s\".\"%2$s\"[]);", getSchema(), "tabledefs"))) {
            ps.execute();
        }
        // Executing this creates a function in the current schema, so the connected role needs
        // permission to create functions there.
        try (PreparedStatement ps = connection.prepareStatement(AmazonPostgresqlConstant.TABLE_DEF_FUNCTION_SQL)) {
            ps.execute();
        }
        String sql = "select * from pg_get_tabledef(?,?,false,'COMMENTS') as ddl;";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, schemaName);
            ps.setString(2, tableName);
            // Returns null when the function yields no row.
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getString("ddl");
                }
            }
        }
        return null;
    }

    /**
     * Only bare identifiers are quoted, because each pattern uses \w+ and a double quote is not a
     * word character. Names the pre-10 builder has already quoted are left alone.
     */
    private String addPostgreSqlDdlIdentifiers(String sql) {
        if (sql == null || sql.trim().isEmpty()) {
            return sql;
        }

        // 表名包围
        sql = sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)\\.(\\w+)", "CREATE TABLE \"$1\".\"$2\"");
        // Must run after the qualified pattern: run first, "CREATE TABLE public.users" would
        // become "CREATE TABLE "public".users", and the two-part pattern could no longer match the
        // table name.
        sql = sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)", "CREATE TABLE \"$1\"");

        // 列名包围
        for (String pattern : AmazonPostgresqlConstant.DDL_FIELD_PATTERNS) {
            // Each DDL_FIELD_PATTERNS entry must capture the column name as group 1 and the
            // following text as group 2 for this replacement to keep the definition.
            sql = sql.replaceAll(pattern, "\"$1\" $2");
        }

        // 约束名包围
        sql = sql.replaceAll("CONSTRAINT\\s+(\\w+)\\s+PRIMARY\\s+KEY\\s+\\((\\w+)\\)",
                "CONSTRAINT \"$1\" PRIMARY KEY (\"$2\")");

        // 表注释包围
        sql = sql.replaceAll("COMMENT\\s+ON\\s+TABLE\\s+(\\w+)\\.(\\w+)",
                "COMMENT ON TABLE \"$1\".\"$2\"");

        // 列注释包围
        sql = sql.replaceAll("COMMENT\\s+ON\\s+COLUMN\\s+(\\w+)\\.(\\w+)\\.(\\w+)",
                "COMMENT ON COLUMN \"$1\".\"$2\".\"$3\"");

        return sql;
    }
}
