/*
 * Queries for listing and describing ClickHouse tables, reading the server version and checking
 * that a database exists. The %s slots are filled by String.format, and the ? slots are bound as
 * statement parameters.
 */
package com.zensadex.jdbc.plugin.common.constant;

public final class ClickHouseConstant {


    private ClickHouseConstant(){
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
    /**
     * Filters system.tables by table name only, so a name present in several databases returns
     * several rows; tablespace is always an empty string.
     */
    public static String TABLE_INFO_SQL = " SELECT t.name AS table_name, t.comment AS table_comment,\n" +
            " '' AS tablespace FROM system.tables AS t\n" +
            " WHERE t.name = ?\n";
    /** 查询版本号 */
    public static final String DATABASE_VERSION_SQL = "SELECT version()";
    /** 获取schema中所有表的SQL, 参数（schemaName） */
    public static final String GET_TABLE_SQL ="SELECT\n" +
            "    t1.TABLE_NAME,t1.TABLE_COMMENT\n" +
            "FROM information_schema.TABLES AS t1\n" +
            "WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE'\n";
    /** 查询schema是否存在 */
    public static final String GET_SCHEMA_SQL = "SELECT name FROM system.databases WHERE name = '%s'";

    /**
     * Reads system.tables instead of information_schema and returns an empty comment for every
     * table.
     */
    public static final String GET_TABLE_SQL_20_1 = "SELECT\n" +
            "    t1.name,'' as comment\n" +
            "FROM system.tables AS t1\n" +
            "WHERE t1.database = '%s'\n";
}
