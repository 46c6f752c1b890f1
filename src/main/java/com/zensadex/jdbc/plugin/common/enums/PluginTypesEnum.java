/*
 * Enumerates database plugins, each pairing a lowercase hyphenated plugin code with a readable
 * description. getByCode turns a DbTypeEnum constant into the plugin constant of the same name,
 * and getAllCodes gathers every code in declaration order. Each constant's two fields are final
 * and set once by the constructor, so there is no shared mutable state.
 */
package com.zensadex.jdbc.plugin.common.enums;

public enum PluginTypesEnum {

    MYSQL("mysql-plugin", "MySQL Database Plugin"),
    POSTGRESQL("postgresql-plugin", "PostgresSQL Database Plugin"),
    ORACLE("oracle-plugin", "Oracle Database Plugin"),
    SQLSERVER("sqlserver-plugin", "SQL Server Database Plugin"),
    DORIS("doris-plugin", "Doris Plugin"),
    MARIADB("mariadb-plugin", "MariaDB Database Plugin"),
    STARROCKS("star-rocks-plugin", "StarRocks Database Plugin"),
    SELECTDB("select-db-plugin", "SelectDB Database Plugin"),
    TIDB("tidb-plugin", "TiDB Database Plugin"),
    DM("dameng-plugin", "Dameng Database Plugin"),
    KINGBASE("king-base-plugin", "KingBase Database Plugin"),
    TIMESCALEDB("timescale-db-plugin", "TimescaleDB Database Plugin"),
    POLARMYSQL("polar-mysql-db-plugin", "PolarMySQL Database Plugin"),
    POLARPOSTGRESQL("polar-postgresql-db-plugin", "PolarPostgreSQL Database Plugin"),
    POLARX("polar-x-db-plugin", "PolarX Database Plugin"),
    TDSQLMYSQL("tdsql-mysql-db-plugin", "TDSQL MySQL Database Plugin"),
    TDSQLPOSTGRESQL("tdsql-postgresql-db-plugin", "TDSQL PostgreSQL Database Plugin"),
    TDSQLA("tdsql-a-db-plugin", "TDSQL A Database Plugin"),
    TDSQLC("tdsql-c-db-plugin", "TDSQL c MySQL Database Plugin"),
    AMAZONMYSQL("amazon-aurora-mysql-db-plugin", "Amazon Aurora MySQL Database Plugin"),
    AMAZONPOSTGRESQL("amazon-aurora-postgresql-db-plugin", "Amazon Aurora PostgreSQL Database Plugin"),
    DUCKDB("duck-db-plugin", "DuckDB Database Plugin"),
    IBMDB2("db2-plugin", "DB2 Database Plugin"),
    CLICKHOUSE("click-house-plugin", "ClickHouse Database Plugin"),
    TDENGINE("tdengine-plugin", "TDengine Database Plugin"),
    IOTDB("iotdb-plugin", "IotDB Database Plugin"),
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow; a new
     * plugin constant goes above it.
     */
    ;

    /**
     * Plugin identifier such as "tidb-plugin"; getAllCodes collects these strings.
     */
    private final String code;

    private final String description;


    /**
     * Takes a DbTypeEnum rather than a code string and returns the same-named constant, e.g.
     * DbTypeEnum.TIDB gives TIDB, whose code is "tidb-plugin". Any DbTypeEnum constant not listed
     * falls to default and yields null, so callers must check the result. A null argument throws
     * NullPointerException, because a switch on a null enum does not reach default.
     */
    public static PluginTypesEnum getByCode(DbTypeEnum dbTypeEnum) {
        // When a constant is added to both enums, add a matching case here or the lookup returns
        // null for it.
        return switch (dbTypeEnum) {
            case MYSQL -> MYSQL;
            case POSTGRESQL -> POSTGRESQL;
            case ORACLE -> ORACLE;
            case SQLSERVER -> SQLSERVER;
            case DORIS -> DORIS;
            case MARIADB -> MARIADB;
            case STARROCKS -> STARROCKS;
            case SELECTDB -> SELECTDB;
            case TIDB -> TIDB;
            case DM -> DM;
            case KINGBASE -> KINGBASE;
            case TIMESCALEDB -> TIMESCALEDB;
            case POLARMYSQL -> POLARMYSQL;
            case POLARPOSTGRESQL -> POLARPOSTGRESQL;
            case POLARX -> POLARX;
            case TDSQLMYSQL -> TDSQLMYSQL;
            case TDSQLPOSTGRESQL -> TDSQLPOSTGRESQL;
            case TDSQLA -> TDSQLA;
            case TDSQLC -> TDSQLC;
            case AMAZONMYSQL -> AMAZONMYSQL;
            case AMAZONPOSTGRESQL -> AMAZONPOSTGRESQL;
            case DUCKDB -> DUCKDB;
            case IBMDB2 -> IBMDB2;
            case CLICKHOUSE -> CLICKHOUSE;
            case TDENGINE -> TDENGINE;
            case IOTDB -> IOTDB;
            default -> null;
        };
    }

    /**
     * Builds a new array on each call, so callers may change it freely. It follows values() order:
     * 26 entries, starting with "mysql-plugin".
     */
    public static String[] getAllCodes() {
        PluginTypesEnum[] enums = values();
        String[] codes = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            codes[i] = enums[i].getCode();
        }
        return codes;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Enum constructors are implicitly private and run once for each constant.
     */
    PluginTypesEnum(final String code, final String description) {
        this.code = code;
        this.description = description;
    }

}
