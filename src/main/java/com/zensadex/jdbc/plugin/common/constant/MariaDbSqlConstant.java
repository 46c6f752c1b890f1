/*
 * MariaDB metadata SQL with the same version, column, database and base-table queries as the MySQL
 * set, all as String.format templates, plus a full information_schema.TABLES row for one table.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * GET_DATABASE_SQL_WITH_SYSTEM filters out information_schema, performance_schema, mysql and sys.
 * GET_TABLE_DETAIL_SQL binds the schema and then the table name as statement parameters.
 */
public final class MariaDbSqlConstant {

    /**
     * Throws on every call, reflection included.
     */
    private MariaDbSqlConstant(){
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** 查询数据库版本号 */
    public static  String DATABASE_VERSION_SQL = "SELECT VERSION()";
    /** 查询表字段信息 */
    public static  String TABLE_COLUMN_SQL = "SELECT t1.COLUMN_NAME, t1.COLUMN_TYPE, t1.COLUMN_KEY FROM INFORMATION_SCHEMA.COLUMNS AS t1 WHERE table_schema = '%s' AND table_name = '%s';";

    /**
     * 获取数据库的SQL
     */
    public static final String GET_DATABASE_SQL = "SHOW DATABASES";

    /**
     * 获取数据库包含系统库的SQL
     */
    public static final String GET_DATABASE_SQL_WITH_SYSTEM ="SHOW DATABASES WHERE `Database` NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys');";

    /**
     * 获取schema中所有表的SQL, 参数（schemaName）
     */
    public static final String GET_TABLE_SQL ="SELECT t1.TABLE_NAME,t1.TABLE_COMMENT FROM information_schema.TABLES AS t1 " +
            "WHERE t1.TABLE_SCHEMA = '%s' AND t1.TABLE_TYPE = 'BASE TABLE';";

    /** 查询表详细信息 */
    public static final String GET_TABLE_DETAIL_SQL = "SELECT *\n" +
            "FROM information_schema.TABLES\n" +
            "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?;\n";
}
