/*
 * Contract for a data source's metadata access: database version, tables and views, columns, keys,
 * DDL, procedures, and the columns of an arbitrary query's result. Every method throws the checked
 * JdbcException, so implementations wrap driver SQLExceptions rather than let them escape.
 * Table-scoped lookups take only a table name. getTableDdl, getTableDetailInfo and the BySchema
 * methods take the schema explicitly.
 */
package com.zensadex.jdbc.plugin.core.api;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ForeignKeyMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;

import java.sql.ResultSet;
import java.util.List;

/**
 * 元数据服务
 */
public interface IMetaDataService {

    String getDatabaseVersion() throws JdbcException;

    List<TableMeta> getTables() throws JdbcException;

    ResultSet getTableMetaData(String tableName) throws JdbcException;

    ResultSet getColumnMetaData(String tableName, String columnName) throws JdbcException;

    List<String> getTableNames() throws JdbcException;

    TableDDLMeta getTableDdl(String schema, String tableName) throws JdbcException;

    /**
     * Returns primary-key column names. The DuckDB getColumns matches column names against this
     * list exactly to set each column's key flag.
     */
    List<String> getPrimaryKeys(String tableName) throws JdbcException;

    List<ForeignKeyMeta> getForeignKeys(String tableName) throws JdbcException;

    List<String> getProcedures() throws JdbcException;

    String getProcedureMetaData(String procedureName) throws JdbcException;

    List<String> getViews() throws JdbcException;

    String getViewMetaData(String viewName) throws JdbcException;

    /**
     * 查询结果的列名
     */
    List<String> getTableHeaders(String sql) throws JdbcException;

    TableMeta getTable(String tableName) throws JdbcException;

    /**
     * Takes the schema per call, unlike getTable, which takes only a table name.
     */
    TableDetailMeta getTableDetailInfo(String schemaName, String tableName) throws JdbcException;

    List<ColumnMeta> getColumns(String tableName) throws JdbcException;

    /**
     * Returns the columns of every table in the given schema in one list.
     */
    List<ColumnMeta> getColumnsBySchema(String schema) throws JdbcException;

    List<TableMeta> getTablesBySchema(String schema) throws JdbcException;

    /**
     * 查询结果的列信息
     */
    List<ColumnMeta> getColumnsBySql(String sql) throws JdbcException;
}
