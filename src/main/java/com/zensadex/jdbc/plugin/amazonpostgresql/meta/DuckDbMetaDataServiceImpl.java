/*
 * Reads DuckDB metadata over one JDBC connection and treats the bound schemaName in two ways. When
 * schemaName ends in csv, xlsx or xls (any case), it is a file path, and column lookups query the
 * file through read_csv. Otherwise it is a schema name used for DatabaseMetaData lookups. Table
 * and column lists come from the DatabaseMetaData cached in the constructor. Version, DDL and
 * table detail come from prepared queries in DuckDbConstant. SQLExceptions are rethrown as
 * JdbcException, mostly carrying only the message.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.meta;

import cn.hutool.core.io.file.FileNameUtil;
import com.zensadex.jdbc.plugin.common.constant.DuckDbConstant;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.DuckDbTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.api.impl.AbstractMetaDataService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * DuckDB元数据服务：schemaName 为 csv/xlsx 文件地址时按文件读取列，否则为 DuckDB 的模式名
 */
@ServiceInterceptor
public class DuckDbMetaDataServiceImpl extends AbstractMetaDataService {

    /**
     * Suffixes are compared after lower-casing, so data.CSV also counts as a file source.
     */
    private static final Set<String> FILE_SUFFIXES = Set.of("csv", "xlsx", "xls");

    /**
     * Every query in this class runs on this connection. Statements and result sets are closed per
     * call, but the connection itself is not closed here.
     */
    private final Connection connection;
    /**
     * Holds either a DuckDB schema name or a csv/xlsx/xls file path. It may be null or blank, in
     * which case getSchema falls back to the current schema.
     */
    private final String schemaName;

    public DuckDbMetaDataServiceImpl(Connection connection, String schemaName) throws SQLException {
        super(connection);
        this.connection = connection;
        this.schemaName = schemaName;
        // Caches the driver's DatabaseMetaData in the inherited metaData field, which
        // getTablesBySchema and readColumns read.
        this.metaData = connection.getMetaData();
    }

    /**
     * Returns column 1 of the first row of DATABASE_VERSION_SQL. An empty result is an error
     * rather than null, and that JdbcException passes the SQLException catch unchanged.
     */
    @Override
    public String getDatabaseVersion() throws JdbcException {
        try (PreparedStatement statement = connection.prepareStatement(DuckDbConstant.DATABASE_VERSION_SQL);
             ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                return resultSet.getString(1);
            }
            throw new JdbcException("No version information found.");
        } catch (SQLException e) {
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

    /**
     * Binds schema and then table name as the two parameters of TABLE_DEF_FUNCTION_SQL and reads
     * the ddl_statement column. With no row, the result carries only the table name.
     */
    @Override
    public TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException {
        TableDDLMeta tableDdl = new TableDDLMeta();
        tableDdl.setTableName(tableName);
        try (PreparedStatement stmt = connection.prepareStatement(DuckDbConstant.TABLE_DEF_FUNCTION_SQL)) {
            stmt.setString(1, schema);
            stmt.setString(2, tableName);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    tableDdl.setDdlStatement(rs.getString("ddl_statement"));
                }
            }
            return tableDdl;
        } catch (SQLException e) {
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
     * Strips one semicolon only when it is the very last character, so the query can sit inside a
     * subquery. Running with LIMIT 0 fetches result metadata without rows. Column labels are used,
     * so SELECT id AS k FROM t gives [k].
     */
    @Override
    public List<String> getTableHeaders(String sql) throws JdbcException {
        if (StringUtils.isBlank(sql)) {
            throw new JdbcException("SQL语句不能为空");
        }
        String query = sql.endsWith(";") ? sql.substring(0, sql.length() - 1) : sql;
        List<String> headers = new ArrayList<>();
        try (PreparedStatement stmt = connection.prepareStatement("SELECT * FROM (" + query + ") AS tmp LIMIT 0");
             ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData rsMetaData = rs.getMetaData();
            for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                headers.add(rsMetaData.getColumnLabel(i));
            }
            return headers;
        } catch (SQLException e) {
            throw new JdbcException(e);
        }
    }

    @Override
    public TableMeta getTable(String tableName) throws JdbcException {
        return null;
    }

    /**
     * The first matching row fills the fields and triggers a separate version query on the same
     * connection while this result set is still open. With no row, only tableName is set.
     */
    @Override
    public DuckDbTableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException {
        DuckDbTableDetailMeta info = new DuckDbTableDetailMeta();
        info.setTableName(tableName);
        try (PreparedStatement stmt = connection.prepareStatement(DuckDbConstant.TABLE_DETAIL_SQL)) {
            stmt.setString(1, schemaName);
            stmt.setString(2, tableName);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    info.setSchemaName(rs.getString("schema_name"));
                    info.setTableName(rs.getString("table_name"));
                    info.setOwner(rs.getString("owner"));
                    info.setTableType(rs.getString("table_type"));
                    info.setTableComment(rs.getString("table_comment"));
                    info.setCharsetName(rs.getString("charset_name"));
                    info.setVersion(getDatabaseVersion());
                }
            }
            return info;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 文件数据源按文件读取列（xlsx/xls 读取同目录下的 文件名_表名.csv），否则读取模式下表的列
     */
    @Override
    public List<ColumnMeta> getColumns(String tableName) throws JdbcException {
        // For a file source, columns come from getColumnsBySql over read_csv and carry no
        // primary-key flag.
        if (isFileSource()) {
            return getColumnsBySql("SELECT * FROM " + fileTableClause(tableName));
        }
        // For a schema source, each column is flagged 是 or 否 by an exact, case-sensitive match of
        // its name against getPrimaryKeys.
        List<String> primaryKeys = getPrimaryKeys(tableName);
        List<ColumnMeta> columns = readColumns(getSchema(), tableName);
        columns.forEach(column -> column.setIsPrimaryKey(primaryKeys.contains(column.getColumnName()) ? "是" : "否"));
        return columns;
    }

    @Override
    public List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException {
        // A null table name matches every table, so this returns the columns of all tables in the
        // schema.
        return readColumns(schema, null);
    }

    @Override
    public List<TableMeta> getTablesBySchema(String schema) throws JdbcException {
        List<TableMeta> tables = new ArrayList<>();
        // Null catalog and null name pattern apply no filter on those, so every base table and
        // view in the schema is listed.
        try (ResultSet rs = metaData.getTables(null, schema, null, new String[]{"BASE TABLE", "VIEW"})) {
            while (rs.next()) {
                TableMeta table = new TableMeta();
                table.setTableName(rs.getString("TABLE_NAME"));
                table.setTableType(rs.getString("TABLE_TYPE"));
                table.setRemarks(rs.getString("REMARKS"));
                tables.add(table);
            }
            return tables;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * DuckDB 驱动不支持 getImportedKeys
     */
    @Override
    public List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException {
        return List.of();
    }

    /**
     * 绑定的模式名；为空或为文件地址时取当前模式
     */
    @Override
    protected String getSchema() throws JdbcException {
        // A blank or file-path schemaName falls back to the connection's current_schema(). If the
        // query returns no row, the result is an empty string.
        if (StringUtils.isNotBlank(schemaName) && !isFileSource()) {
            return schemaName;
        }
        try (Statement stmt = connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT current_schema()")) {
            return rs.next() ? rs.getString(1) : "";
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    private List<ColumnMeta> readColumns(String schema, String tableName) throws JdbcException {
        List<ColumnMeta> columns = new ArrayList<>();
        // Each row is mapped by the inherited extractDefaultColumnMeta, and then COLUMN_DEF
        // supplies the default value.
        try (ResultSet rs = metaData.getColumns(null, schema, tableName, null)) {
            while (rs.next()) {
                ColumnMeta column = extractDefaultColumnMeta(rs);
                column.setDefaultValue(rs.getString("COLUMN_DEF"));
                columns.add(column);
            }
            return columns;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    private boolean isFileSource() {
        // The null check comes first because the suffix is read from schemaName. A plain schema
        // name such as main has no suffix in the set, so it is not a file source.
        return schemaName != null && FILE_SUFFIXES.contains(FileNameUtil.getSuffix(schemaName).toLowerCase());
    }

    /**
     * Example: /data/sales.xlsx with table Sheet1 has name sales.xlsx, prefix /data/ and main name
     * sales, giving /data/sales_Sheet1.csv. A .csv path is used as is.
     */
    private String fileTableClause(String tableName) {
        String path = schemaName;
        if (!"csv".equalsIgnoreCase(FileNameUtil.getSuffix(path))) {
            String fileName = FileNameUtil.getName(path);
            path = path.substring(0, path.length() - fileName.length())
                    + String.format("%s_%s.csv", FileNameUtil.mainName(path), tableName);
        }
        // Single quotes in the path are doubled so it stays one SQL string literal. The file is
        // read as UTF-8 with its first line as headers, and ignore_errors=true makes rows that
        // fail to parse be skipped.
        return "read_csv('" + path.replace("'", "''") + "', ignore_errors=true, encoding='UTF-8', header=true)";
    }
}
