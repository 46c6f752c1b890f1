/*
 * Holds a static check that groups the database types given MySQL-style handling;
 * SqlPageUtils.rename uses it to choose backtick quoting, and the private constructor blocks
 * instantiation.
 */
package com.zensadex.jdbc.plugin.common.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;

public final class DatasourceUtils {

    /**
     * 判定当前类型是否为mysql相关
     *
     * @param dbType
     * @return
     */
    public static boolean mysqlLikeDbType(DbTypeEnum dbType) {
        // Compares enum constants by identity, so a null dbType yields false rather than an
        // exception. ClickHouse and TDengine are counted in this group.
        return dbType == DbTypeEnum.MYSQL ||
                dbType == DbTypeEnum.MARIADB ||
                dbType == DbTypeEnum.DORIS ||
                dbType == DbTypeEnum.STARROCKS ||
                dbType == DbTypeEnum.SELECTDB ||
                dbType == DbTypeEnum.TIDB ||
                dbType == DbTypeEnum.POLARMYSQL ||
                dbType == DbTypeEnum.POLARX ||
                dbType == DbTypeEnum.TDSQLMYSQL ||
                dbType == DbTypeEnum.TDSQLC ||
                dbType == DbTypeEnum.AMAZONMYSQL ||
                dbType == DbTypeEnum.CLICKHOUSE ||
                dbType == DbTypeEnum.TDENGINE;
    }

    private DatasourceUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
