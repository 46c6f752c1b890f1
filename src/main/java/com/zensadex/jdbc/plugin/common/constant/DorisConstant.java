/*
 * Version and column-listing SQL for Doris; TABLE_COLUMN_SQL is a String.format template taking
 * the schema and then the table name.
 */
package com.zensadex.jdbc.plugin.common.constant;

public class DorisConstant {

    /** 查询数据库版本号 */
    public static  String DATABASE_VERSION_SQL = "SELECT VERSION()";
    /** 查询表字段信息 */
    public static  String TABLE_COLUMN_SQL = "SELECT t1.COLUMN_NAME, t1.COLUMN_TYPE, t1.COLUMN_KEY FROM INFORMATION_SCHEMA.COLUMNS AS t1 WHERE table_schema = '%s' AND table_name = '%s';";

}
