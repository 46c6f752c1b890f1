/*
 * Reads metadata from a PostgreSQL-compatible database over one JDBC connection and turns it into
 * the plugin's model objects: the version string, primary and foreign keys, columns, tables,
 * result-set headers, table detail and a CREATE TABLE script. Key, column and table lookups go
 * through the standard DatabaseMetaData, while the detail and DDL lookups run catalog SQL, partly
 * held in TdsqlaConstant. Several methods first resolve the current schema with current_schema(),
 * so the connection's search path decides which schema they read. The DDL is built by one of two
 * paths chosen by the server's major version, and its identifiers are then double-quoted by
 * regular expressions. Failures are rewrapped as JdbcException, mostly keeping only the message.
 */
package com.zensadex.jdbc.plugin.tdsqla.meta;

import com.zensadex.jdbc.plugin.common.constant.TdsqlaConstant;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TdsqlaTableDetailMeta;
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
public class TdsqlaMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Kept alongside the superclass's copy so the methods here can prepare statements directly;
     * nothing in this class closes it, and each statement and result set opened in
     * try-with-resources is closed after use.
     */
    private final Connection connection;

    public TdsqlaMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // metaData is inherited rather than declared here; getColumnsBySchema and
        // getTablesBySchema use this cached instance, while the other methods call
        // connection.getMetaData() again.
        metaData = connection.getMetaData();
    }

    /**
     * Returns the first column of the first row of SELECT version(), which is the server's full
     * banner text; postgresTableDdl narrows it to a number through VersionFormatUtils, and an
     * empty result counts as an error.
     */
    public String getDatabaseVersion() throws JdbcException {
        try {
            try (PreparedStatement statement = connection.prepareStatement("SELECT version();");
                 ResultSet resultSet = statement.executeQuery()) {
                // 获取版本号
                if (resultSet.next()) {
                    return resultSet.getString(1);
                } else {
                    throw new JdbcException("No version information found.");
                }
            }
        } catch (Exception e) {
            // The exception thrown for an empty result is caught here as well and rewrapped with
            // the same message, so callers see one exception type but lose the original cause.
            throw new JdbcException(e.getMessage());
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
     * Makes two reads: the table comment and tablespace from the catalog, then the DDL text. If no
     * catalog row matches the name and schema, the comment and tablespace stay unset but the DDL
     * is still requested.
     */
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        try {
            TableDDLMeta tableDdl = new TableDDLMeta();
            tableDdl.setTableName(tableName);

            // 查询表注释和表空间
            String infoSql = "SELECT obj_description(c.oid) AS comment, t.spcname AS tablespace " +
                    "FROM pg_class c LEFT JOIN pg_tablespace t ON c.reltablespace = t.oid " +
                    "WHERE c.relname = ? AND c.relnamespace = (SELECT oid FROM pg_namespace WHERE nspname = ?)";
            // The schema is matched through a scalar subquery on pg_namespace by exact name, and
            // the table by exact relname.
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
            // 获取表结构定义
            String tableDdlStatement = postgresTableDdl(connection,schema,tableName);
            // The DDL can be null when the version 10+ path gets no row back;
            // addPostgreSqlDdlIdentifiers hands null back unchanged.
            tableDdl.setDdlStatement(addPostgreSqlDdlIdentifiers(tableDdlStatement));

            return tableDdl;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Uses current_schema() rather than a caller-given schema and a null catalog, and collects
     * COLUMN_NAME in the order the driver returns the rows.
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

    /**
     * Builds one ForeignKeyMeta per row of getImportedKeys, so a key over two columns gives two
     * entries sharing the same FK_NAME; the FK table name is taken from the argument, not from the
     * result set.
     */
    public List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException {

        try {
            DatabaseMetaData databaseMetaData = connection.getMetaData();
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
     * Finds the column labels of any query without fetching rows by wrapping it as a subquery with
     * LIMIT 0. For example "SELECT id AS x FROM t;" loses its semicolon, runs as "SELECT * FROM
     * (SELECT id AS x FROM t) AS tmp LIMIT 0" and yields ["x"]. Only one trailing semicolon is
     * stripped, and only if nothing follows it; blank SQL is rejected before anything is prepared.
     */
    public List<String> getTableHeaders(String sql) throws JdbcException {
        // 存储表头信息的列表
        List<String> headers = new ArrayList<>();
        // 判断sql是否最后有分号
        if (sql.endsWith(";")) {
            // 去掉最后一个分号
            sql = sql.substring(0, sql.length() - 1);
        }
        // 包装 SQL，只取元数据不返回数据行
        String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp LIMIT 0";
        // 判断 SQL 是否为空或只包含空格
        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            // 获取结果集的元数据，以获取列的信息
            ResultSetMetaData metaData = rs.getMetaData();
            // JDBC column indexes start at 1; labels reflect aliases, so two columns with the same
            // label both appear in the list.
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // 获取列标签(别名)
                String columnLabel = metaData.getColumnLabel(i);
                // 将表头添加到列表中
                headers.add(columnLabel);
            }
        } catch (SQLException e) {
            throw new JdbcException(e);
        }
        return headers;
    }

    public TableMeta getTable(String tableName) {
        return null;
    }


    /**
     * Binds schema then table into TABLE_DETAIL_SQL and reads only the first row; if there is
     * none, the result carries just the table name given. hasOids and fillFactor are set to fixed
     * values rather than read from the query.
     */
    @Override
    public TdsqlaTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            TdsqlaTableDetailMeta info = new TdsqlaTableDetailMeta();
            info.setTableName(tableName);

            try (PreparedStatement stmt = connection.prepareStatement(TdsqlaConstant.TABLE_DETAIL_SQL)) {

                stmt.setString(1, schemaName);
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setSchemaName(rs.getString("schema_name"));
                        // Replaces the name passed in with the spelling stored in the catalog row.
                        info.setTableName(rs.getString("table_name"));
                        info.setObjectId(rs.getLong("object_id"));
                        info.setOwner(rs.getString("owner"));
                        info.setRowCount(rs.getLong("row_count"));
                        info.setTableType(rs.getString("table_type"));
                        info.setToastRelid(rs.getLong("toast_relid"));
                        info.setHasOids(false);
                        info.setFillFactor(0);
                        // Runs a separate SELECT version() round trip for each call; if it fails,
                        // the catch below wraps the failure.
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
     * Reads the primary and foreign keys before opening the column result set, then marks each
     * column with the yes/no strings used in this code. getSchema() runs three times in total
     * here: once in each key lookup and once below. COLUMN_SIZE is stored as the datetime
     * precision for every column, whatever its type.
     */
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            // 获取主键和外键信息
            List<String> primaryKeys = getPrimaryKeys(tableName);
            List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);
            DatabaseMetaData metaData = connection.getMetaData();
            // JDBC treats the table name here as a LIKE pattern, so "_" and "%" in it match other
            // characters; the null column pattern selects all columns.
            try (ResultSet rs = metaData.getColumns(connection.getCatalog(), getSchema(), tableName, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));
                    // PostgreSQL 自增字段判断
                    if (column.getDefaultValue() != null && column.getDefaultValue().contains("nextval")) {
                        column.setAutoIncrement(true);
                    }
                    column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
                    // Compares exact column names, so a column counts as a foreign key if it takes
                    // part in any imported key of the table.
                    column.setIsForeignKey(foreignKeys.stream().anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName())) ? "是" : "否");
                    columns.add(column);
                }
            }
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Lists every column of every table in the schema in one metadata call; here auto-increment
     * comes from the driver's IS_AUTOINCREMENT flag rather than the nextval test, and no key flags
     * are set. Under JDBC a null schema does not narrow the search.
     */
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();
            try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
                while (rs.next()) {
                    ColumnMeta column = extractDefaultColumnMeta(rs);
                    column.setTableName(rs.getString("TABLE_NAME"));
                    column.setDefaultValue(rs.getString("COLUMN_DEF"));
                    // PostgreSQL自增字段判断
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
     * Returns tables and views of the schema, each with its type and remarks; the null table
     * pattern matches every name.
     */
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
     * Each call is a round trip to the server. current_schema() yields SQL NULL when no schema in
     * the search path exists, in which case getString returns null; the empty string is returned
     * only when no row comes back.
     */
    protected String getSchema() throws JdbcException {
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT current_schema() as schema")) {
            if (rs.next()) {
                return rs.getString("schema");
            } else {
                return "";
            }
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * Chooses the DDL path by major version: a formatted "9.6.24" splits to "9" and takes the
     * older path, "14.2" gives 14 and the newer one, and a null format result is treated as 10. A
     * non-numeric major part throws NumberFormatException, which getTableDdl wraps.
     */
    private String postgresTableDdl(Connection connection, String schemaName, String tableName) throws Exception {
        // 获取数据库版本
        String version = VersionFormatUtils.formatPostgresVersion(getDatabaseVersion());
        // 获取主版本号
        int majorVersion;
        if (version == null) {
            majorVersion = 10;
        } else {
            majorVersion = Integer.parseInt(version.split("\\.")[0]);
        }

        // 根据版本号选择执行逻辑
        if (majorVersion >= 10) {
            return postgresTableDdlNext10(connection, schemaName, tableName);
        } else {
            return postgresTableDdlPrevious10(connection, schemaName, tableName);
        }
    }

    /**
     * Builds the DDL by hand and only when TABLE_INFO_SQL returns a row; otherwise it returns an
     * empty string. Column comments are gathered during the column pass and appended after the
     * CREATE statement, so they refer to a table that the script has already created.
     */
    private String postgresTableDdlPrevious10(Connection connection, String schemaName, String tableName) throws Exception {
        StringBuilder ddl = new StringBuilder();

        // 获取主键信息
        List<String> primaryKeys = getPrimaryKeys(tableName);
        // 收集列注释
        StringBuilder columnComments = new StringBuilder();

        // 单次数据库交互获取表信息
        try (PreparedStatement stmt = connection.prepareStatement(TdsqlaConstant.TABLE_INFO_SQL)) {
            // TABLE_INFO_SQL takes the table name first and the schema second, the reverse of the
            // method's own parameter order.
            stmt.setString(1, tableName);
            stmt.setString(2, schemaName);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    // 构建表结构
                    ddl.append("CREATE TABLE ").append("\"").append(schemaName).append("\".")
                            .append("\"").append(tableName).append("\"").append(" (\n");
                    // 获取列定义
                    getColumnDdl(connection, schemaName, tableName, ddl, columnComments);
                    // 添加主键约束
                    if (!primaryKeys.isEmpty()) {
                        // Key names are joined unquoted, so keys [id, code] add ",\n  PRIMARY KEY
                        // (id, code)"; the leading comma follows the last column line, which
                        // getColumnDdl leaves without one.
                        ddl.append(",\n  PRIMARY KEY (").append(String.join(", ", primaryKeys)).append(")");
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
                        // Single quotes are doubled to stay inside the SQL literal, so a comment
                        // O'Brien is written as 'O''Brien'.
                        ddl.append("COMMENT ON TABLE \"").append(tableName).append("\" IS '")
                                .append(tableComment.replace("'", "''")).append("';\n");
                    }

                    ddl.append(columnComments);
                }
            }
        }

        return ddl.toString();
    }

    /**
     * Appends one line per row of COLUMN_SQL to ddl, putting ",\n" only between columns, so the
     * last column has no trailing comma. Comments go to the separate builder, and not_null is
     * appended verbatim, so that column is expected to hold the clause text itself.
     */
    private static void getColumnDdl(Connection connection, String schemaName, String tableName, StringBuilder ddl, StringBuilder columnComments) throws SQLException {
        // 获取列定义
        try (PreparedStatement columnStmt = connection.prepareStatement(TdsqlaConstant.COLUMN_SQL)) {
            columnStmt.setString(1, tableName);
            columnStmt.setString(2, schemaName);
            try (ResultSet columnRs = columnStmt.executeQuery()) {
                boolean firstColumn = true;
                while (columnRs.next()) {
                    if (!firstColumn) {
                        ddl.append(",\n");
                    }
                    firstColumn = false;
                    String columnName = columnRs.getString("column_name");
                    String dataType = columnRs.getString("data_type");
                    String notNull = columnRs.getString("not_null");
                    String defaultValue = columnRs.getString("default_value");
                    String columnComment = columnRs.getString("column_comment");
                    ddl.append("  \"").append(columnName).append("\" ").append(dataType);
                    if (notNull != null && !notNull.isEmpty()) {
                        ddl.append(" ").append(notNull);
                    }
                    if (defaultValue != null && !defaultValue.isEmpty()) {
                        ddl.append(" DEFAULT ").append(defaultValue);
                    }
                    if (columnComment != null && !columnComment.isEmpty()) {
                        columnComments.append("COMMENT ON COLUMN ").append(tableName).append(".").append(columnName)
                                .append(" IS '").append(columnComment.replace("'", "''")).append("';\n");
                    }
                }
            }
        }
    }

    /**
     * Drops and recreates the helper function on each call before using it, so one DDL request
     * runs three statements, and the connection needs the right to create functions in the current
     * schema; the result is the first row's ddl column, or null when there is no row.
     */
    private String postgresTableDdlNext10(Connection connection, String schemaName, String tableName) throws Exception {
        // TABLE_DEF_FUNCTION_SQL creates the function in the current schema, so it is dropped there;
        // a tabledefs type there is kept, with what depends on it
        try (PreparedStatement ps = connection.prepareStatement(String.format("DROP FUNCTION IF EXISTS \"%1$s\".pg_get_tabledef(text, text, boolean, \"%1$s\".\"%2$s\"[]);",
                getSchema(), "tabledefs"))) {
            ps.execute();
        }
        try (PreparedStatement ps = connection.prepareStatement(TdsqlaConstant.TABLE_DEF_FUNCTION_SQL)) {
            ps.execute();
        }
        // 模式名和表名作为参数绑定
        try (PreparedStatement ps = connection.prepareStatement("select * from pg_get_tabledef(?,?,false,'COMMENTS') as ddl;")) {
            // Schema and table fill the function's first two text arguments; the fixed false and
            // 'COMMENTS' arguments are passed inline in the SQL.
            ps.setString(1, schemaName);
            ps.setString(2, tableName);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    return rs.getString("ddl");
                }
            }
        }
        return null;
    }


    /**
     * Quotes bare identifiers with regular expressions. The schema-qualified CREATE TABLE pattern
     * must run first: "CREATE TABLE public.orders (" becomes "CREATE TABLE "public"."orders" (",
     * and since \w cannot match a quote, the unqualified pattern then leaves it alone. Names that
     * are already quoted, as the older path writes them, are skipped for the same reason.
     */
    private String addPostgreSqlDdlIdentifiers(String sql) {
        if (sql == null || sql.trim().isEmpty()) {
            return sql;
        }

        // 表名添加双引号
        sql = sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)\\.(\\w+)", "CREATE TABLE \"$1\".\"$2\"");
        sql = sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)", "CREATE TABLE \"$1\"");
        // 列名添加双引号
        for (String pattern : TdsqlaConstant.DDL_FIELD_PATTERNS) {
            sql = sql.replaceAll(pattern, "\"$1\" $2");
        }
        // 主键约束中的列名添加双引号
        sql = sql.replaceAll("CONSTRAINT\\s+(\\w+)\\s+PRIMARY\\s+KEY\\s+\\((\\w+)\\)", "CONSTRAINT \"$1\" PRIMARY KEY (\"$2\")");
        // 注释中的列名和表名添加双引号
        sql = sql.replaceAll("COMMENT\\s+ON\\s+TABLE\\s+(\\w+)\\.(\\w+)", "COMMENT ON TABLE \"$1\".\"$2\"");
        // Only three-part names (schema.table.column) match here; a two-part "COMMENT ON COLUMN
        // t.c" is not changed.
        sql = sql.replaceAll("COMMENT\\s+ON\\s+COLUMN\\s+(\\w+)\\.(\\w+)\\.(\\w+)", "COMMENT ON COLUMN \"$1\".\"$2\".\"$3\"");
        return sql;
    }
}
