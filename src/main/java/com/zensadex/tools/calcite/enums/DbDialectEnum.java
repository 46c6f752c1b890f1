/*
 * Lists the supported database dialects, each holding an upper-case name equal to the constant's
 * own name. Free-form dialect names are resolved to a constant without regard to case, because the
 * input is upper-cased before it is compared.
 */
package com.zensadex.tools.calcite.enums;

public enum DbDialectEnum {

    MYSQL("MYSQL"),
    POSTGRESQL("POSTGRESQL"),
    ORACLE("ORACLE"),
    SQLSERVER("SQLSERVER"),
    MARIADB("MARIADB"),
    DORIS("DORIS"),
    SELECTDB("SELECTDB"),
    STARROCKS("STARROCKS"),
    TIDB("TIDB"),
    DM("DM"),
    KINGBASE("KINGBASE"),
    TIMESCALEDB("TIMESCALEDB"),
    POLARMYSQL("POLARMYSQL"),
    POLARPOSTGRESQL("POLARPOSTGRESQL"),
    POLARX("POLARX"),
    TDSQLMYSQL("TDSQLMYSQL"),
    TDSQLPOSTGRESQL("TDSQLPOSTGRESQL"),
    // tdsqla
    TDSQLA("TDSQLA"),
    // tdsqlc
    TDSQLC("TDSQLC"),
    AMAZONMYSQL("AMAZONMYSQL"),
    AMAZONPOSTGRESQL("AMAZONPOSTGRESQL"),
    DUCKDB("DUCKDB"),
    IBMDB2("IBMDB2"),
    CLICKHOUSE("CLICKHOUSE"),
    TDENGINE("TDENGINE"),
    IOTDB("IOTDB");

    /**
     * Because the input is upper-cased first, "mysql" and "MySql" both give MYSQL. An unknown name
     * gives null, and a null argument throws NullPointerException from toUpperCase before any
     * comparison is made.
     */
    public static DbDialectEnum getByValue(String dialect) {
        for (DbDialectEnum dialectEnum : DbDialectEnum.values()) {
            if (dialectEnum.getDialect().equals(dialect.toUpperCase())) {
                return dialectEnum;
            }
        }
        return null;
    }

    private final String dialect;

    public String getDialect() {
        return dialect;
    }

    DbDialectEnum(final String dialect) {
        this.dialect = dialect;
    }
}
