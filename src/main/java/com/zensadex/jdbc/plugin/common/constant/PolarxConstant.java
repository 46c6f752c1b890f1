/*
 * Supplies MySQL-style catalog queries for this engine: the server version, all schemas or all but
 * four system schemas, the base tables of one schema with their comments, and the type and key
 * data of each column in one table.
 */
package com.zensadex.jdbc.plugin.common.constant;

public final class PolarxConstant {

    private PolarxConstant() {
        // Prevent instantiation
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }


    public static String DATABASE_VERSION_SQL = "SELECT VERSION()";

    /**
     * The %s slots are filled in order, schema then table, and the single quotes around them are
     * already part of the text.
     */
    public static String TABLE_COLUMN_SQL = "SELECT t1.COLUMN_NAME, t1.COLUMN_TYPE, t1.COLUMN_KEY " +
            "FROM INFORMATION_SCHEMA.COLUMNS AS t1 WHERE table_schema = '%s' AND table_name = '%s';";


    /**
     * SQL: 获取所有数据库名
     */
    public static final String GET_DATABASE_SQL = "SHOW DATABASES";

    /**
     * SQL: 获取数据库名,过滤系统库
     */
    public static final String GET_DATABASE_SQL_WITH_SYSTEM =
            "SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');";

    /**
     * SQL: 获取表名
     */
    public static final String GET_TABLE_SQL =
            "SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 " +
                    "WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';";
}
