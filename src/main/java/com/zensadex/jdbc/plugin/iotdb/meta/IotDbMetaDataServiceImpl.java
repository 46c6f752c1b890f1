/*
 * Reads IoTDB catalog information over one JDBC Connection for the metadata service contract.
 * Table and column lists come from DatabaseMetaData (getTables) or from information_schema.tables
 * and information_schema.columns filtered by database, while getTableHeaders and getColumnsBySql
 * wrap arbitrary SQL and read its ResultSetMetaData. The connection given to the constructor is
 * shared by all methods; getColumns filters by the connection's current schema, which
 * getColumnsBySql sets from DataSourceContextHolder beforehand. Errors are rethrown as
 * JdbcException with the cause's message, except in setUpSchema, which ignores them. Several
 * contract methods return null, an empty list or an empty string.
 */
package com.zensadex.jdbc.plugin.iotdb.meta;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.IotDbDetailMeta;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

@ServiceInterceptor
public class IotDbMetaDataServiceImpl extends AbstractMetaDataService {
    /**
     * Every query and statement in this class is created on this connection; nothing here closes
     * it.
     */
    private final Connection connection;

    public IotDbMetaDataServiceImpl(Connection connection) throws SQLException {
        super(connection);
        this.connection = connection;
        // Fetched once at construction and reused by getTables; getDatabaseVersion asks the
        // connection again instead.
        this.metaData = connection.getMetaData();
    }

    @Override
    public String getDatabaseVersion() throws JdbcException {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            return metaData.getDatabaseProductVersion();
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<TableMeta> getTables() throws JdbcException {
        try {
            List<TableMeta> tables = new ArrayList<>();
            // Null catalog, schema and name pattern apply no filter besides the TABLE and VIEW
            // types, so tables of all databases visible to the connection are returned.
            try (ResultSet rs = metaData.getTables(null, null, null, new String[]{"TABLE", "VIEW"})) {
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

            // A null schema gives SHOW CREATE TABLE "t"; otherwise the name is qualified, as in
            // SHOW CREATE TABLE "db"."t".
            String sql = "SHOW CREATE TABLE " + (schema == null ? "" : quoteIdentifier(schema) + ".") + quoteIdentifier(tableName);
            try (Statement stmt = connection.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {


                // If several rows come back, the last one's DDL is kept; with no rows only the
                // table name is set.
                while (rs.next()) {
                    String ddlStatement = rs.getString("Create Table");
                    tableDdl.setDdlStatement(SqlFormatUtils.formatDdl(ddlStatement));
                }
            }
            return tableDdl;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    protected String getSchema() throws JdbcException {
        try {
            return connection.getSchema();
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

    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        List<String> headers = new ArrayList<>();

        // One trailing semicolon is removed because it cannot sit inside the parentheses; no
        // trimming is done first, so "select 1; " keeps its semicolon. sql must be non-null, since
        // endsWith runs before the emptiness check.
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        // 外层包裹查询并添加 LIMIT 1
        String wrappedSql = "SELECT * FROM (" + sql + ") LIMIT 1";

        if (sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();

            //表头数据组装
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // The label returns the alias when one is given, so select a as x yields header x.
                String columnLabel = metaData.getColumnLabel(i);
                headers.add(columnLabel); // 使用别名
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


    @Override
    public IotDbDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        try {
            IotDbDetailMeta info = new IotDbDetailMeta();
            info.setTableName(tableName);
            // Values are bound as parameters, so quotes in names need no escaping; when no row
            // matches, the result holds only the table name passed in.
            String sql = "SELECT * FROM information_schema.tables WHERE database = ? AND table_name = ?";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, schemaName);
                stmt.setString(2, tableName);

                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        info.setTableName(rs.getString("table_name")); // 表名称
                        info.setTtl(rs.getString("ttl")); // 表的留存时间
                        info.setTableType(rs.getString("table_type")); // 表类型
                        info.setStatus(rs.getString("status")); // 状态
                        info.setTableComment(rs.getString("comment")); // 备注
                        info.setDatabase(rs.getString("database")); // 数据库名称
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
            String sql = "SELECT * FROM information_schema.columns WHERE database = ? AND table_name = ?";
            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                // The database comes from the connection's current schema rather than a parameter,
                // so the result depends on whatever schema was last set on the connection.
                stmt.setString(1, connection.getSchema());
                stmt.setString(2, tableName);
                try (ResultSet rs = stmt.executeQuery()) {

                    while (rs.next()) {
                        ColumnMeta column = new ColumnMeta();
                        column.setColumnName(rs.getString("column_name")); // 列名
                        column.setTypeName(rs.getString("datatype")); // 类型名称
                        column.setRemarks(rs.getString("comment")); // 注释
                        column.setTableName(tableName); // 表名
                        // These three values are fixed for every column rather than read from the
                        // catalog.
                        column.setNullable(true); // IoTDB 默认允许空值
                        column.setIsPrimaryKey("否"); // IoTDB 通常没有主键
                        column.setAutoIncrement(false); // 非自增列
                        columns.add(column);
                    }
                }

            }
            return columns;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

    //数据类型转换器
    private int mapDataType(String dataType) {
        // Matching ignores case, e.g. int64 maps to Types.BIGINT, and unknown names map to
        // Types.OTHER; the argument must be non-null because toUpperCase is called on it.
        switch (dataType.toUpperCase()) {
            case "INT32":
                return Types.INTEGER;
            case "INT64":
                return Types.BIGINT;
            case "FLOAT":
                return Types.FLOAT;
            case "DOUBLE":
                return Types.DOUBLE;
            case "TEXT":
                return Types.VARCHAR;
            case "TIMESTAMP":
                return Types.TIMESTAMP;
            default:
                return Types.OTHER; // 未识别的数据类型
        }
    }


    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        try {
            List<ColumnMeta> columns = new ArrayList<>();

            String sql = "SELECT * FROM information_schema.columns WHERE database = ?";

            try (PreparedStatement stmt = connection.prepareStatement(sql)) {
                stmt.setString(1, schema);
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    ColumnMeta column = new ColumnMeta();
                    column.setColumnName(rs.getString("column_name"));
                    column.setTableName(rs.getString("table_name"));

                    // 映射数据类型
                    String dataTypeStr = rs.getString("datatype");
                    // A null datatype leaves both dataType and typeName unset on the column.
                    if (dataTypeStr != null) {
                        int dataType = mapDataType(dataTypeStr); // 自定义方法将 IoTDB 数据类型映射为 JDBC 类型
                        column.setDataType(dataType);
                        column.setTypeName(dataTypeStr); // 原始数据类型字符串
                    }

                    column.setRemarks("Encoding: "  + ", Compression: ");

                    // 默认填充其他字段
                    column.setNullable(true); // IoTDB默认允许空值
                    column.setIsPrimaryKey("否"); // IoTDB中没有主键的概念
                    column.setAutoIncrement(false); // 非自增字段

                    columns.add(column);
                }
                rs.close();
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
            // Like getTables, but limited to one database and read from information_schema, whose
            // column names are lowercase.
            try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM information_schema.tables WHERE database = ?")) {
                statement.setString(1, schema);
                try (ResultSet rs = statement.executeQuery()) {

                    while (rs.next()) {
                        TableMeta table = new TableMeta();
                        table.setTableName(rs.getString("table_name")); // 表名称
                        table.setTableType(rs.getString("table_type")); // 表类型
                        table.setRemarks(rs.getString("comment")); // 表注释
                        tables.add(table);
                    }
                }
            }
            return tables;
        } catch (Exception e) {
            throw new JdbcException(e.getMessage());
        }
    }

  @Override
  public List<ColumnMeta> getColumnsBySql(String sql) throws JdbcException {
      List<ColumnMeta> columnsMetas = new ArrayList<>();
      if (sql.endsWith(";")){
          sql= sql.substring(0, sql.length()-1);
      }

        // Runs before the wrapped query is prepared, so unqualified table names in it resolve
        // against the schema of the current data source context.
        setUpSchema();
      // WHERE 1 = 0 returns no rows but still exposes the column metadata, e.g. select * from t;
      // becomes SELECT * FROM (select * from t) AS tmp WHERE 1 = 0.
      String wrappedSql = "SELECT * FROM (" + sql + ") AS tmp WHERE 1 = 0";
      if (sql.trim().isEmpty()) {
          throw new JdbcException("SQL语句不能为空");
      }
      try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
           ResultSet rs = stmt.executeQuery()) {

          ResultSetMetaData metaData = rs.getMetaData();
          for (int i = 1; i <= metaData.getColumnCount(); i++) {
              String columnLabel = metaData.getColumnLabel(i);
              ColumnMeta columnsMeta = new ColumnMeta();
              columnsMeta.setTableName(metaData.getTableName(i)); // 表名可能为空
              columnsMeta.setColumnName(columnLabel);             // 使用列别名
              columnsMeta.setDataType(metaData.getColumnType(i)); // 数据类型 (SQL 类型常量)
              columnsMeta.setTypeName(metaData.getColumnTypeName(i)); // 数据类型名称
              columnsMeta.setColumnSize(metaData.getPrecision(i)); // 列大小
              // Only ResultSetMetaData.columnNullable (1) counts as nullable;
              // columnNullableUnknown (2) is stored as false.
              columnsMeta.setNullable(metaData.isNullable(i) == 1); // 是否允许为空
              columnsMeta.setDefaultValue(null); // 默认值通常为 null

              // 以下字段固定为"否"，未查询主键和外键信息
              columnsMeta.setIsPrimaryKey("否");
              columnsMeta.setIsForeignKey("否");
              columnsMeta.setAutoIncrement(false);

              columnsMeta.setRemarks(metaData.getColumnName(i)); // 备注默认为原列名
              columnsMeta.setNumericPrecision(metaData.getScale(i)); // 数值精度 (如适用)
              columnsMeta.setNumericScale(metaData.getScale(i)); // 数值小数位 (如适用)

              columnsMetas.add(columnsMeta);
          }
      } catch (SQLException e) {
          throw new JdbcException("获取表头失败: " + e.getMessage());
      }
      return columnsMetas;
  }

    private static String quoteIdentifier(String name) {
        // Embedded double quotes are doubled, so a"b becomes "a""b" and stays one identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * A failure to switch schema is ignored, and the next query runs against whatever schema the
     * connection already had.
     */
    private void setUpSchema(){
     try{
         connection.setSchema(DataSourceContextHolder.getSchema());
     }catch (SQLException ignored){
     }
    }
}
