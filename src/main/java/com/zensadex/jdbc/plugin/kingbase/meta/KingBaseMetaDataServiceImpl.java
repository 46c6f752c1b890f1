/*
 * Reads KingBase catalog tables and JDBC metadata through one shared connection and turns them
 * into the plugin's table, column, key and DDL models. Most public methods rethrow failures as
 * JdbcException. Key and column lookups resolve tables in the schema that current_schema()
 * reports, so they follow whatever schema the connection is on. getTableDdl first reads the
 * comment and tablespace. Then kingbaseTableDdl switches the connection to the requested schema
 * and picks a DDL builder from the server's major version, and addKingbaseDdlIdentifiers
 * double-quotes the names in the result. Because that schema switch stays on the connection, later
 * lookups follow it.
 */
package com.zensadex.jdbc.plugin.kingbase.meta;

import com.zensadex.jdbc.plugin.common.constant.KingBaseSqlConstant;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.KingBaseSqlTableDetailMeta;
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
public class KingBaseMetaDataServiceImpl extends AbstractMetaDataService {

  /**
   * Used by all queries in this class; the setSchema call in kingbaseTableDdl changes its current
   * schema, and that change stays in effect for later calls, including getSchema.
   */
  private final Connection connection;

  public KingBaseMetaDataServiceImpl(Connection connection) throws SQLException {
    super(connection);
    this.connection = connection;
    // Stores the driver's DatabaseMetaData in the inherited metaData field; getColumnsBySchema and
    // getTablesBySchema read this stored object, while other methods call getMetaData again.
    this.metaData = connection.getMetaData();
  }

  public String getDatabaseVersion() throws JdbcException {
    // Returns the first column of the first row of version(); the no-row JdbcException thrown
    // inside the try is caught below and rethrown with the same message, so callers see one
    // exception type either way.
    try (PreparedStatement statement = connection.prepareStatement("SELECT version();");
        ResultSet resultSet = statement.executeQuery()) {
      if (resultSet.next()) {
        return resultSet.getString(1);
      } else {
        throw new JdbcException("No version information found.");
      }
    } catch (Exception e) {
      throw new JdbcException(e.getMessage());
    }
  }

  /** 获取数据库表信息--kingbase默认注释 */
  public List<TableMeta> getTables() throws JdbcException {
    return List.of();
  }

  /** 获取表的元数据信息--kingbase默认注释 */
  public ResultSet getTableMetaData(String tableName) throws JdbcException {
    return null;
  }

  /** 获取列的元数据信息--kingbase默认注释 */
  public ResultSet getColumnMetaData(String tableName, String columnName) {
    return null;
  }

  /** 获取数据库表名--kingbase默认注释 */
  public List<String> getTableNames() {
    return List.of();
  }

  /**
   * 获取表的Ddl--kingbase
   *
   * @param schema 模式名
   * @param tableName 表名
   * @return Ddl
   * @throws JdbcException jdbcException
   */
  public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
    try {
      TableDDLMeta tableDdl = new TableDDLMeta();
      tableDdl.setTableName(tableName);
      // Matches the relation by name within the namespace whose name equals schema; when nothing
      // matches, comment and tablespace are left unset and the DDL is still generated.
      try (PreparedStatement stmt =
          connection.prepareStatement(
              "SELECT\n    obj_description(c.oid) AS comment,\n    t.spcname AS tablespace\nFROM pg_class c\nLEFT JOIN pg_tablespace t ON c.reltablespace = t.oid\nWHERE c.relname = ? AND c.relnamespace = (SELECT oid FROM pg_namespace WHERE nspname = ?);\n")) {
        stmt.setString(1, tableName);
        stmt.setString(2, schema);

        try (ResultSet rs = stmt.executeQuery()) {
          if (rs.next()) {
            tableDdl.setComment(rs.getString("comment"));
            tableDdl.setTablespace(rs.getString("tablespace"));
          }
        }
      }
      // A null or blank DDL, as produced when no table is found, passes through
      // addKingbaseDdlIdentifiers unchanged.
      String tableDdlStatement = kingbaseTableDdl(connection, schema, tableName);
      tableDdl.setDdlStatement(addKingbaseDdlIdentifiers(tableDdlStatement));
      return tableDdl;
    } catch (Exception e) {
      // Only the message is carried into the JdbcException, not the original exception object.
      throw new JdbcException(e.getMessage());
    }
  }

  /**
   * 获取主键信息--kingbase
   *
   * @param tableName 表名
   * @return 主键信息
   * @throws JdbcException jdbcException
   */
  public List<String> getPrimaryKeys(String tableName) throws JdbcException {
    try {
      DatabaseMetaData databaseMetaData = connection.getMetaData();
      // The schema comes from current_schema(), not from a caller argument, and the null catalog
      // does not narrow the search. JDBC orders these rows by COLUMN_NAME, so a key on (b, a)
      // yields [a, b] rather than key order.
      ResultSet primaryKeys = databaseMetaData.getPrimaryKeys(null, getSchema(), tableName);
      List<String> pKeys = new ArrayList<>();
      while (primaryKeys.next()) {
        String columnName = primaryKeys.getString("COLUMN_NAME"); // 或者 "column_name"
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
      // Each row is one column of a foreign key, so a two-column key gives two ForeignKeyMeta
      // entries with the same fkName; fkTableName is taken from the argument, not from the result
      // set.
      ResultSet importedKeys = databaseMetaData.getImportedKeys(null, getSchema(), tableName);
      List<ForeignKeyMeta> pKeys = new ArrayList<>();
      while (importedKeys.next()) {
        String fkColumnName = importedKeys.getString("FKCOLUMN_NAME");
        String pkTableName = importedKeys.getString("PKTABLE_NAME");
        String pkColumnName = importedKeys.getString("PKCOLUMN_NAME");
        String fkName = importedKeys.getString("FK_NAME");
        pKeys.add(
            new ForeignKeyMeta()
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

  /** 获取数据库过程信息--kingbase默认注释 */
  public List<String> getProcedures() throws JdbcException {
    return List.of();
  }

  /** 获取过程的元数据信息--kingbase默认注释 */
  public String getProcedureMetaData(String procedureName) throws JdbcException {
    return "";
  }

  /** 获取数据库视图信息--kingbase默认注释 */
  public List<String> getViews() throws JdbcException {
    return List.of();
  }

  /** 获取视图的元数据信息--kingbase默认注释 */
  public String getViewMetaData(String viewName) throws JdbcException {
    return "";
  }

  /**
   * 获取表头--kingbase
   *
   * @param sql SQL语句
   * @return 表头信息
   * @throws JdbcException jdbcException
   */
  public List<String> getTableHeaders(String sql) throws JdbcException {
    List<String> headers = new ArrayList<>();
    // Only a semicolon that is the very last character is removed, because the statement must fit
    // inside the parentheses: "select id as x from t;" becomes "SELECT * FROM (select id as x from
    // t) AS tmp LIMIT 0".
    if (sql.endsWith(";")) {
      sql = sql.substring(0, sql.length() - 1);
    }
    String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp LIMIT 0";
    if (sql.trim().isEmpty()) {
      throw new JdbcException("SQL语句不能为空");
    }
    // LIMIT 0 returns no rows, but the result set metadata still describes each selected column,
    // so the example above yields [x]; labels follow AS aliases.
    try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
        ResultSet rs = stmt.executeQuery()) {
      ResultSetMetaData metaData = rs.getMetaData();
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        String columnLabel = metaData.getColumnLabel(i);
        headers.add(columnLabel);
      }
      return headers;
    } catch (SQLException e) {
      // Here the SQLException itself is wrapped, rather than only its message.
      throw new JdbcException(e);
    }
  }

  /** 获取表的结构信息--kingbase默认注释 */
  public TableMeta getTable(String tableName) {
    return null;
  }

  /**
   * 获取表的详细信息--kingbase
   *
   * @param schemaName 模式名
   * @param tableName 表名
   * @return 详细信息
   * @throws JdbcException jdbcException
   */
  @Override
  public KingBaseSqlTableDetailMeta getTableDetailInfo(String schemaName, String tableName)
      throws JdbcException {
    try {
      KingBaseSqlTableDetailMeta info = new KingBaseSqlTableDetailMeta();
      info.setTableName(tableName);
      // Only relkind 'r' rows match, so a view or an unknown name reads no row and info keeps just
      // the table name set above; the CROSS JOIN adds the current database's encoding to the table
      // row.
      try (PreparedStatement stmt =
          connection.prepareStatement(
              "SELECT\n    n.nspname AS schema_name,\n    c.relname AS table_name,\n    c.oid AS object_id,\n    pg_get_userbyid(c.relowner) AS owner,\n    c.reltuples AS row_count,\n    c.relkind AS table_type,\n    c.reltoastrelid AS toast_relid,\n    -- c.relhasoids AS has_oids,\n    -- c.relfillfactor AS fill_factor,\n    c.relacl AS acl,\n    t.spcname AS tablespace_name,\n    obj_description(c.oid) AS table_comment,\n    pg_total_relation_size(c.oid) AS data_length,\n    pg_indexes_size(c.oid) AS index_length,\n    d.encoding AS database_encoding,\n    pg_encoding_to_char(d.encoding) AS charset_name\nFROM\n    pg_class c\n    LEFT JOIN pg_namespace n ON c.relnamespace = n.oid\n    LEFT JOIN pg_tablespace t ON c.reltablespace = t.oid\n    CROSS JOIN (\n      SELECT oid AS dboid, encoding FROM pg_database WHERE datname = current_database()\n    ) d\nWHERE\n  n.nspname = ? AND c.relname = ? AND c.relkind = 'r';\n")) {
        stmt.setString(1, schemaName);
        stmt.setString(2, tableName);
        try (ResultSet rs = stmt.executeQuery()) {
          if (rs.next()) {
            info.setSchemaName(rs.getString("schema_name"));
            info.setTableName(rs.getString("table_name"));
            info.setObjectId(rs.getLong("object_id"));
            info.setOwner(rs.getString("owner"));
            // reltuples is a statistics value kept by the server, not a live count.
            info.setRowCount(rs.getLong("row_count"));
            info.setTableType(rs.getString("table_type"));
            info.setToastRelid(rs.getLong("toast_relid"));
            // has_oids and fill_factor are commented out of the query, so fixed values are stored
            // instead of reading those columns.
            info.setHasOids(false);
            info.setFillFactor(0);
            // Runs a second query on the same connection while this result set is still open.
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
      // Runs whether or not the table row was found; it swallows its own errors, so missing
      // timestamps do not fail the call.
      fillTableTimeInfo(tableName, info);
      return info;
    } catch (Exception e) {
      throw new JdbcException(e.getMessage());
    }
  }

  /**
   * 获取表的字段信息--kingbase
   *
   * @param tableName 表名
   * @return 字段信息列表
   * @throws JdbcException jdbcException
   */
  public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
    try {
      List<ColumnMeta> columns = new ArrayList<>();
      // Both key lists are fetched once before the loop, so each column is checked in memory
      // instead of by a metadata query per column.
      List<String> primaryKeys = getPrimaryKeys(tableName);
      List<ForeignKeyMeta> foreignKeys = getForeignKeys(tableName);
      DatabaseMetaData metaData = connection.getMetaData();
      try (ResultSet rs = metaData.getColumns(connection.getCatalog(), getSchema(), tableName, null)) {
        while (rs.next()) {
          ColumnMeta column = extractDefaultColumnMeta(rs);
          column.setDefaultValue(rs.getString("COLUMN_DEF"));
          // COLUMN_SIZE is stored as the datetime precision for every column, whatever its type.
          column.setDatetimePrecision(rs.getInt("COLUMN_SIZE"));
          // A default such as nextval('orders_id_seq'::regclass) marks the column auto-increment;
          // any default containing nextval counts, and a null default never does.
          if (column.getDefaultValue() != null
              && column.getDefaultValue().contains("nextval")) {
            column.setAutoIncrement(true);
          }
          // Membership is by exact, case-sensitive column name; both flags are stored as the
          // strings 是 or 否.
          column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否");
          column.setIsForeignKey(
              foreignKeys.stream()
                      .anyMatch(fk -> fk.getFkColumnName().equals(column.getColumnName()))
                  ? "是"
                  : "否");

          columns.add(column);
        }
      }
      return columns;
    } catch (Exception e) {
      throw new JdbcException(e.getMessage());
    }
  }

  /**
   * 获取Schema下所有表的字段信息--kingbase
   *
   * @param schema 模式名
   * @return 字段信息
   * @throws JdbcException jdbcException
   */
  public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
    try {
      List<ColumnMeta> columns = new ArrayList<>();
      // schema is a JDBC pattern, so '_' and '%' act as wildcards, and null does not filter by
      // schema at all.
      try (ResultSet rs = metaData.getColumns(null, schema, null, null)) {
        while (rs.next()) {
          ColumnMeta column = extractDefaultColumnMeta(rs);
          column.setTableName(rs.getString("TABLE_NAME"));
          column.setDefaultValue(rs.getString("COLUMN_DEF"));
          // Auto-increment here comes from the driver's IS_AUTOINCREMENT value ('YES', 'NO' or
          // empty), not from the nextval test used in getColumns.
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
   * 获取Schema下所有表的信息--kingbase
   *
   * @param schema 模式名
   * @return 表信息
   * @throws JdbcException jdbcException
   */
  public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
    try {
      List<TableMeta> tables = new ArrayList<>();
      // The schema is the schema pattern of the current database; both views and ordinary tables
      // are returned.
      try (ResultSet rs = metaData.getTables(null, schema, null, new String[] {"TABLE", "VIEW"})) {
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

  protected String getSchema() throws JdbcException {
    // current_schema() follows the connection's search path, which kingbaseTableDdl may have
    // changed; with no row the empty string is returned.
    try (Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT current_schema() as schema")) {
      if (rs.next()) {
        return rs.getString("schema");
      }
      return "";
    } catch (SQLException e) {
      throw new JdbcException(e.getMessage());
    }
  }

  /**
   * 生成表的DDL定义--kingbase
   *
   * @param connection 连接
   * @param schemaName 模式名
   * @param tableName 表名
   * @return DDL
   * @throws Exception exception
   */
  private String kingbaseTableDdl(Connection connection, String schemaName, String tableName)
      throws Exception {

    // The pre-8 builder finds the table only through pg_table_is_visible, which depends on the
    // connection's current schema, so the switch happens before either builder runs.
    connection.setSchema(schemaName);
    String version = VersionFormatUtils.formatKingBaseVersion(getDatabaseVersion());
    // A null formatted version counts as major 8; otherwise the text before the first dot is
    // parsed, so "8.6.0" gives 8 and the newer builder, while "7.1" gives 7. Non-numeric text
    // throws NumberFormatException, which getTableDdl turns into a JdbcException.
    int majorVersion = version == null ? 8 : Integer.parseInt(version.split("\\.")[0]);
    if (majorVersion >= 8) {
      return kingbaseTableDdlNext10(connection, schemaName, tableName);
    }
    return kingbaseTableDdlPrevious10(connection, schemaName, tableName);
  }

  /**
   * 生成表的DDL定义(主版本低于8)--kingbase
   *
   * @param connection 连接
   * @param schemaName 模式名
   * @param tableName 表名
   * @return DDL
   * @throws Exception exception
   */
  private String kingbaseTableDdlPrevious10(Connection connection, String schemaName, String tableName)
      throws Exception {
    StringBuilder ddl = new StringBuilder();
    // getPrimaryKeys resolves the schema through getSchema, which now reports the schemaName set
    // by kingbaseTableDdl.
    List<String> primaryKeys = getPrimaryKeys(tableName);
    StringBuilder columnComments = new StringBuilder();
    // The table is matched by name, ordinary-table kind and visibility; schemaName appears only in
    // the generated CREATE TABLE text. With no row the method returns an empty string.
    try (PreparedStatement stmt =
        connection.prepareStatement(
            " SELECT c.relname AS table_name, obj_description(c.oid) AS table_comment,\n t.spcname AS tablespace FROM pg_class c LEFT JOIN pg_tablespace t ON\n c.reltablespace = t.oid WHERE c.relname = ? AND c.relkind = 'r' AND pg_table_is_visible(c.oid);\n")) {
      stmt.setString(1, tableName);
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          ddl.append("CREATE TABLE ").append("\"").append(schemaName).append("\".")
              .append("\"").append(tableName).append("\"").append(" (\n");
          // Column definitions go straight into ddl, while their COMMENT ON COLUMN lines are
          // collected separately and appended after the CREATE TABLE statement.
          getColumnDdl(connection, tableName, ddl, columnComments);
          if (!primaryKeys.isEmpty()) {
            // Key names are joined unquoted, in the order getPrimaryKeys returns them, e.g.
            // PRIMARY KEY (code, id).
            ddl.append(",\n  PRIMARY KEY (")
                .append(String.join(", ", primaryKeys))
                .append(")");
          }
          // The TABLESPACE clause goes between the closing parenthesis and the semicolon, as part
          // of the CREATE TABLE statement.
          ddl.append("\n)");
          String tablespace = rs.getString("tablespace");
          if (tablespace != null && !tablespace.isEmpty()) {
            ddl.append(" TABLESPACE ").append(tablespace);
          }
          ddl.append(";\n\n");
          String tableComment = rs.getString("table_comment");
          if (tableComment != null && !tableComment.isEmpty()) {
            // Single quotes are doubled so the comment stays one SQL literal: it's becomes it''s.
            // The table name here is not schema-qualified.
            ddl.append("COMMENT ON TABLE \"")
                .append(tableName)
                .append("\" IS '")
                .append(tableComment.replace("'", "''"))
                .append("';\n");
          }
          ddl.append(columnComments);
        }
      }
    }
    return ddl.toString();
  }

  /**
   * 拼接字段ddl--kingbase
   *
   * @param connection 连接
   * @param tableName 表名
   * @param ddl ddl
   * @param columnComments 字段注释
   * @throws SQLException sqlException
   */
  private static void getColumnDdl(
      Connection connection, String tableName, StringBuilder ddl, StringBuilder columnComments)
      throws SQLException {
    // The column query matches on relname among tables visible in the current schema (set by
    // kingbaseTableDdl) and reads d.adsrc for defaults; attnum > 0 skips system columns and
    // attisdropped skips dropped ones.
    try (PreparedStatement columnStmt =
        connection.prepareStatement(
            "SELECT\n          a.attname AS column_name,\n          format_type(a.atttypid, a.atttypmod) AS data_type,\n          CASE WHEN a.attnotnull THEN 'NOT NULL' ELSE '' END AS not_null,\n          d.adsrc AS default_value,\n          col_description(a.attrelid, a.attnum) AS column_comment\n        FROM\n          pg_attribute a\n          JOIN pg_class c ON a.attrelid = c.oid\n          LEFT JOIN pg_attrdef d ON a.attrelid = d.adrelid AND a.attnum = d.adnum\n        WHERE\n          c.relname = ? AND pg_table_is_visible(c.oid) AND\n          a.attnum > 0 AND\n          NOT a.attisdropped\n        ORDER BY\n          a.attnum;\n")) {
      columnStmt.setString(1, tableName);
      try (ResultSet columnRs = columnStmt.executeQuery()) {
        // The flag puts a comma and newline before every column except the first, so no trailing
        // comma is written and the caller can add the PRIMARY KEY clause after its own leading
        // comma.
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
          // The default is appended as the stored expression text, without quoting.
          if (defaultValue != null && !defaultValue.isEmpty()) {
            ddl.append(" DEFAULT ").append(defaultValue);
          }
          if (columnComment != null && !columnComment.isEmpty()) {
            // Names here are written as unquoted table.column; the three-part COMMENT ON COLUMN
            // rule in addKingbaseDdlIdentifiers does not match this two-part form.
            columnComments
                .append("COMMENT ON COLUMN ")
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
   * 生成表的DDL定义(主版本8及以上)--kingbase
   *
   * @param connection 连接
   * @param schemaName 模式名
   * @param tableName 表名
   * @return DDL
   * @throws SQLException sqlException
   */
  private String kingbaseTableDdlNext10(Connection connection, String schemaName, String tableName)
      throws SQLException {
    // The function is dropped before the function script runs so the script can recreate it; a
    // tabledefs type is kept, with the objects that depend on it.
    try (Statement st = connection.createStatement()) {
      // With alwaysQuote false, a simple name such as public is left as is, and a name that needs
      // quoting, such as one with a space, is double-quoted.
      st.execute(
          String.format(
              "DROP FUNCTION IF EXISTS %1$s.pg_get_tabledef(text, text, boolean, %1$s.%2$s[]);",
              st.enquoteIdentifier(schemaName, false),
              "tabledefs"));
    }
    // The query below calls pg_get_tabledef, so this script from KingBaseSqlConstant runs first,
    // on every DDL request, after the drop above.
    try (PreparedStatement ps =
        connection.prepareStatement(KingBaseSqlConstant.TABLE_DEF_FUNCTION_SQL)) {
      ps.execute();
    }
    // Schema and table are bound as parameters; the ddl column of the first row is returned, and
    // null is returned when no row comes back.
    try (PreparedStatement ps =
        connection.prepareStatement(
            "select * from pg_get_tabledef(?,?,false,'COMMENTS') as ddl;")) {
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

  private String addKingbaseDdlIdentifiers(String sql) {
    // Null or blank input, e.g. from a table that was not found, is returned unchanged.
    if (sql == null || sql.trim().isEmpty()) {
      return sql;
    }
    // The qualified rule must run first: CREATE TABLE public.users becomes CREATE TABLE
    // "public"."users". The unqualified rule then sees a quote after TABLE, which \w+ cannot
    // match, so nothing is quoted twice. In the reverse order, public alone would be quoted and
    // the qualified rule would no longer match.
    sql =
        sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)\\.(\\w+)", "CREATE TABLE \"$1\".\"$2\"");
    sql = sql.replaceAll("CREATE\\s+TABLE\\s+(\\w+)", "CREATE TABLE \"$1\"");
    // Each pattern must capture the name as group 1 and the text after it as group 2, which the
    // replacement writes as the quoted name, a space and that text.
    for (String pattern : KingBaseSqlConstant.DDL_FIELD_PATTERNS) {
      sql = sql.replaceAll(pattern, "\"$1\" $2");
    }
    // Only a single bare column inside the parentheses matches, so PRIMARY KEY (id) is quoted
    // while a list such as (a, b) is left as it is.
    sql = sql.replaceAll(
        "CONSTRAINT\\s+(\\w+)\\s+PRIMARY\\s+KEY\\s+\\((\\w+)\\)",
        "CONSTRAINT \"$1\" PRIMARY KEY (\"$2\")");
    // Only the schema-qualified forms are rewritten here; names already in double quotes are
    // skipped, because \w+ does not match a quote character.
    sql = sql.replaceAll(
        "COMMENT\\s+ON\\s+TABLE\\s+(\\w+)\\.(\\w+)",
        "COMMENT ON TABLE \"$1\".\"$2\"");
    sql = sql.replaceAll(
        "COMMENT\\s+ON\\s+COLUMN\\s+(\\w+)\\.(\\w+)\\.(\\w+)",
        "COMMENT ON COLUMN \"$1\".\"$2\".\"$3\"");
    return sql;
  }

  /**
   * 填充表时间信息--kingbase
   *
   * @param tableName 表名
   * @param info 表信息
   */
  private void fillTableTimeInfo(String tableName, KingBaseSqlTableDetailMeta info) {
    // The file path is built as base/<database oid>/<relfilenode>, and pg_stat_file reports its
    // creation and modification times. The match is on relname only, across all schemas, and the
    // first row is used.
    try (PreparedStatement stmt =
        connection.prepareStatement(
            "SELECT\n    (pg_stat_file('base/' || d.oid || '/' || relfilenode)).*\nFROM pg_class c JOIN pg_database d ON d.datname = current_database()\nWHERE c.relname = ?;\n")) {
      stmt.setString(1, tableName);
      try (ResultSet rs = stmt.executeQuery()) {
        if (rs.next()) {
          // String.valueOf turns a null timestamp into the text null rather than leaving the field
          // unset.
          info.setCreateTime(String.valueOf(rs.getTimestamp("creation")));
          info.setUpdateTime(String.valueOf(rs.getTimestamp("modification")));
        }
      }
    } catch (Exception ignored) {
      // 获取失败时不填充时间信息
    }
  }
}
