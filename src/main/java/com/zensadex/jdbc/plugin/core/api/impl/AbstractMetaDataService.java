/*
 * Reads schema information through JDBC on one connection. Tables, primary keys and foreign keys
 * come from DatabaseMetaData, scoped to the connection's catalog and the subclass's getSchema().
 * getColumnsBySql describes a query's columns without fetching rows. The three DatabaseMetaData
 * lookups need the subclass to set metaData first. extractDefaultColumnMeta and buildColumnLength
 * are helpers for subclasses that assemble column lists. SQL errors leave the public methods as a
 * JdbcException carrying only the message.
 */
package com.zensadex.jdbc.plugin.core.api.impl;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 元数据服务基类：保存连接，并给出基于 JDBC DatabaseMetaData 的通用实现
 */
public abstract class AbstractMetaDataService implements IMetaDataService {

    /**
     * Shared by every query here and never closed by this class, so the caller keeps ownership.
     */
    private final Connection connection;

    /**
     * 由子类在构造时赋值
     */
    protected DatabaseMetaData metaData;

    protected AbstractMetaDataService(Connection connection) throws SQLException {
        this.connection = connection;
    }

    /**
     * 当前模式
     */
    protected abstract String getSchema() throws JdbcException;

    @Override
    public List<TableMeta> getTables() throws JdbcException {
        List<TableMeta> tables = new ArrayList<>();
        // Only objects of type TABLE are listed, so views are left out, and "%" matches every
        // table name.
        try (ResultSet rs = metaData.getTables(connection.getCatalog(), getSchema(), "%", new String[]{"TABLE"})) {
            while (rs.next()) {
                TableMeta table = new TableMeta();
                table.setTableName(rs.getString("TABLE_NAME"));
                table.setTableType(rs.getString("TABLE_TYPE"));
                table.setRemarks(rs.getString("REMARKS"));
                // REMARKS fills both remarks and tableComment, so callers reading either field get
                // the same text.
                table.setTableComment(rs.getString("REMARKS"));
                tables.add(table);
            }
            return tables;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<String> getPrimaryKeys(String tableName) throws JdbcException {
        List<String> primaryKeys = new ArrayList<>();
        // Gives one entry per key column, so a composite key yields several names and a table
        // without a key yields an empty list.
        try (ResultSet rs = metaData.getPrimaryKeys(connection.getCatalog(), getSchema(), tableName)) {
            while (rs.next()) {
                primaryKeys.add(rs.getString("COLUMN_NAME"));
            }
            return primaryKeys;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException {
        List<ForeignKeyMeta> foreignKeys = new ArrayList<>();
        // getImportedKeys lists the foreign keys declared on this table, one row per column pair,
        // so a two-column key gives two entries with the same FK_NAME.
        try (ResultSet rs = metaData.getImportedKeys(connection.getCatalog(), getSchema(), tableName)) {
            while (rs.next()) {
                foreignKeys.add(new ForeignKeyMeta()
                        .setFkName(rs.getString("FK_NAME"))
                        .setPkTableName(rs.getString("PKTABLE_NAME"))
                        .setPkColumnName(rs.getString("PKCOLUMN_NAME"))
                        .setFkTableName(rs.getString("FKTABLE_NAME"))
                        .setFkColumnName(rs.getString("FKCOLUMN_NAME")));
            }
            return foreignKeys;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    @Override
    public List<ColumnMeta> getColumnsBySql(String sql) throws JdbcException {
        if (sql == null || sql.trim().isEmpty()) {
            throw new JdbcException("SQL语句不能为空");
        }
        String query = sql.trim();
        // Only one trailing semicolon is removed before the text is nested in a subquery, so "a;;"
        // would still end in ";".
        if (query.endsWith(";")) {
            query = query.substring(0, query.length() - 1);
        }
        // WHERE 1 = 0 returns no rows while the result set still describes every column. For
        // example, "select id from t;" becomes "SELECT * FROM (select id from t) tmp WHERE 1 = 0".
        String wrappedSql = "SELECT * FROM (" + query + ") tmp WHERE 1 = 0";
        List<ColumnMeta> columns = new ArrayList<>();
        try (PreparedStatement stmt = connection.prepareStatement(wrappedSql);
             ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData rsMetaData = rs.getMetaData();
            for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                ColumnMeta column = new ColumnMeta();
                column.setTableName(rsMetaData.getTableName(i));
                // The label is used so that column aliases in the query come through as the column
                // name.
                column.setColumnName(rsMetaData.getColumnLabel(i));
                column.setDataType(rsMetaData.getColumnType(i));
                column.setTypeName(rsMetaData.getColumnTypeName(i));
                column.setColumnSize(rsMetaData.getPrecision(i));
                // Both columnNoNulls and columnNullableUnknown map to false.
                column.setNullable(rsMetaData.isNullable(i) == ResultSetMetaData.columnNullable);
                // A query result carries no key information, so both key flags get the fixed "no"
                // value.
                column.setIsPrimaryKey("否");
                column.setIsForeignKey("否");
                column.setAutoIncrement(rsMetaData.isAutoIncrement(i));
                columns.add(column);
            }
            return columns;
        } catch (SQLException e) {
            throw new JdbcException(e.getMessage());
        }
    }

    /**
     * 从 DatabaseMetaData.getColumns 的一行中取出通用列信息
     */
    protected ColumnMeta extractDefaultColumnMeta(ResultSet rs) throws SQLException {
        // Reads the row at the cursor's current position, so the caller must already have moved it
        // with next(). The cursor is left where it is.
        ColumnMeta column = new ColumnMeta();
        column.setTableName(rs.getString("TABLE_NAME"));
        column.setColumnName(rs.getString("COLUMN_NAME"));
        column.setDataType(rs.getInt("DATA_TYPE"));
        column.setTypeName(rs.getString("TYPE_NAME"));
        column.setColumnSize(rs.getInt("COLUMN_SIZE"));
        column.setNullable(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
        column.setRemarks(rs.getString("REMARKS"));
        return column;
    }

    /**
     * 从 information_schema.COLUMNS 补充数值精度、小数位数与时间精度（MySQL 系）
     */
    protected void buildColumnLength(List<ColumnMeta> columns, String tableName) throws SQLException {
        // An empty list returns before any query is prepared.
        if (columns.isEmpty()) {
            return;
        }
        String sql = "SELECT COLUMN_NAME, NUMERIC_PRECISION, NUMERIC_SCALE, DATETIME_PRECISION "
                + "FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
        // Indexes the columns by name for lookup. If two entries share a name, the first is kept
        // and only that one gets filled.
        Map<String, ColumnMeta> byName = columns.stream()
                .collect(Collectors.toMap(ColumnMeta::getColumnName, Function.identity(), (a, b) -> a));
        try (PreparedStatement stmt = connection.prepareStatement(sql)) {
            stmt.setString(1, connection.getCatalog());
            stmt.setString(2, tableName);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    ColumnMeta column = byName.get(rs.getString("COLUMN_NAME"));
                    // Rows for columns not in the given list are skipped, and the matching
                    // ColumnMeta objects are updated in place.
                    if (column != null) {
                        // getObject is checked first because getInt returns 0 for SQL NULL. This
                        // way a VARCHAR column's NUMERIC_PRECISION stays null instead of becoming
                        // 0.
                        column.setNumericPrecision(rs.getObject("NUMERIC_PRECISION") == null ? null : rs.getInt("NUMERIC_PRECISION"));
                        column.setNumericScale(rs.getObject("NUMERIC_SCALE") == null ? null : rs.getInt("NUMERIC_SCALE"));
                        column.setDatetimePrecision(rs.getObject("DATETIME_PRECISION") == null ? null : rs.getInt("DATETIME_PRECISION"));
                    }
                }
            }
        }
    }
}
