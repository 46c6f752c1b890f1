/*
 * Enumerates the supported data source kinds and maps a raw type string to one of them. Each
 * constant carries a lookup value, a descriptive remark and a display label. getDbType is the way
 * in from text, and it matches on value alone.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * 数据库类型枚举
 */
@Getter
public enum DbTypeEnum {
    MYSQL("MYSQL", "MySQL数据源", "MySQL"),
    SQLSERVER("SQLSERVER", "SqlServer数据源", "SqlServer"),
    POSTGRESQL("POSTGRESQL", "PostgreSQL数据源", "PostgreSQL"),
    ORACLE("ORACLE", "Oracle数据源", "Oracle"),
    DORIS("DORIS", "Doris数据源", "Doris"),
    MARIADB("MARIADB", "MariaDB数据源", "MariaDB"),
    STARROCKS("STARROCKS", "StarRocks数据源", "StarRocks"),
    SELECTDB("SELECTDB", "SelectDB数据源", "SelectDB"),
    TIDB("TIDB", "TiDB数据源", "TiDB"),
    DM("DM", "达梦数据源", "DM"),
    KINGBASE("KINGBASE", "KINGBASE(人大金仓)数据源", "Kingbase"),
    TIMESCALEDB("TIMESCALEDB", "TimescaleDB(TigerDB)数据源", "TimescaleDB"),
    POLARMYSQL("POLARMYSQL", "PolarMySQL数据源", "PolarMySQL"),
    POLARPOSTGRESQL("POLARPOSTGRESQL", "PolarPostgreSQL数据源", "PolarPostgreSQL"),
    POLARX("POLARX", "PolarX数据源", "PolarX"),
    TDSQLMYSQL("TDSQLMYSQL", "TDSQL-MySQL数据源", "TDSQLMySQL"),
    TDSQLPOSTGRESQL("TDSQLPOSTGRESQL", "TDSQL-PostgreSQL数据源", "TDSQLPostgreSQL"),
    TDSQLA("TDSQLA", "TDSQL-A数据源", "TDSQLA"),
    TDSQLC("TDSQLC", "TDSQL-C数据源", "TDSQLC"),
    AMAZONMYSQL("AMAZONMYSQL", "Amazon-Aurora-MySQL数据源", "AmazonMySQL"),
    AMAZONPOSTGRESQL("AMAZONPOSTGRESQL", "Amazon-Aurora-PostgreSQL数据源", "AmazonPostgreSQL"),
    DUCKDB("DUCKDB", "DuckDB数据源", "DuckDB"),
    EXCEL("EXCEL", "Excel数据源", "Excel"),
    CSV("CSV", "Csv数据源", "Csv"),
    IBMDB2("IBMDB2", "DB2数据源", "IBM-DB2"),
    CLICKHOUSE("CLICKHOUSE", "ClickHouse数据源", "ClickHouse"),

    SQLITE("SQLITE", "SQLite数据源", "SQLite"),

    TDENGINE("TDENGINE", "TDengine时序数据库", "TDengine"),

    IOTDB("IOTDB", "IotDB数据库", "IotDB"),
    ;

    final String value;

    final String remark;

    /**
     * Human-facing label. It can differ from value, e.g. IBM-DB2 for IBMDB2, and getDbType never
     * consults it.
     */
    final String display;

    /**
     * Matches on value after upper-casing, not on display. For example, "tidb" becomes "TIDB" and
     * returns TIDB, while "IBM-DB2" matches no value and falls through to MYSQL. Null input
     * returns null rather than the default.
     */
    public static DbTypeEnum getDbType(String dbType) {
        if (dbType == null) {
            return null;
        }
        dbType = dbType.toUpperCase();
        for (DbTypeEnum dbTypeEnum : DbTypeEnum.values()) {
            if (dbTypeEnum.getValue().equals(dbType)) {
                return dbTypeEnum;
            }
        }
        // Any string that matches no value yields MYSQL, so a misspelt type looks the same here as
        // a real MySQL request.
        return MYSQL;
    }

    DbTypeEnum(final String value,
               final String remark,
               final String display) {
        this.value = value;
        this.remark = remark;
        this.display = display;
    }
}
