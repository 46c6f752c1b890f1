/*
 * IoTDB queries for the server version, the database list without information_schema, and the
 * tables with comments of one database, which GET_TABLE_SQL receives through String.format.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * IoTDB常量类
 */
public final class IotDbConstant {

    /** 查询版本号 */
    public static final String DATABASE_VERSION_SQL = "SHOW VERSION";
    /** 获取数据库的SQL */
    public static final String GET_DATABASE_SQL =
            "SELECT database FROM information_schema.databases WHERE database NOT IN ('information_schema')";
    /**
     * 查询schema中存在的表名和描述SQL
     */
    public static final String GET_TABLE_SQL = "SELECT table_name,comment FROM information_schema.tables WHERE database = '%s'\n";

    /**
     * Throws on every call, reflection included.
     */
    private IotDbConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
