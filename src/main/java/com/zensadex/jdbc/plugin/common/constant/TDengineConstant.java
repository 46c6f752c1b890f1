/*
 * Holds the one query that reads the server version through the server_version() function.
 */
package com.zensadex.jdbc.plugin.common.constant;

public final class TDengineConstant {

    private TDengineConstant() {
        // Prevent instantiation
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * 查询数据库版本号SQL
     */
    public static final String DATABASE_VERSION_SQL = "SELECT server_version()";


}
