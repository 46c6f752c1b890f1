/*
 * Catalogues JDBC drivers, one constant per database kind and version. A constant ties four things
 * together: a driver jar location pattern, a version label, the driver class to load from that
 * jar, and a URL template to fill with connection details. Version labels repeat across kinds, so
 * a constant is picked by kind and version together. Several kinds reuse the same MySQL or
 * PostgreSQL driver jar under their own directory.
 */
package com.zensadex.jdbc.plugin.common.enums;

import lombok.Getter;

/**
 * 数据库 JDBC驱动版本
 */
@Getter
public enum DriverVersionEnum {

    /**
     * The MySQL-style template fills host (%s), port (%d) and database (%s) in that order. It then
     * fixes SSL on, sets the server time zone, public key retrieval and utf8 encoding, and turns
     * off TINYINT(1)-as-boolean mapping.
     */
    MYSQL_5_7("mysql%smysql-connector-java-5.1.49.jar", "5.7",
            "com.mysql.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    /**
     * Same URL as MYSQL_5_7, but the 8.0.13 connector is paired with the com.mysql.cj driver
     * class, whereas the 5.1.49 connector uses com.mysql.jdbc.
     */
    MYSQL_8_0("mysql%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    /**
     * Doris, SelectDB, StarRocks and TiDB reuse the MySQL 8.0.13 connector and URL. Only the
     * directory before the placeholder differs, so each resolves to a jar under its own directory.
     */
    DORIS_2_1("doris%smysql-connector-java-8.0.13.jar", "2.1",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    SELECTDB_2_1("selectdb%smysql-connector-java-8.0.13.jar", "2.1",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    STARROCKS_3_5("starrocks%smysql-connector-java-8.0.13.jar", "3.5",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    TIDB_8_5_2("tidb%smysql-connector-java-8.0.13.jar", "8.5.2",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    /**
     * MariaDB templates carry no query parameters, so unlike most MySQL-style entries they set no
     * SSL, time zone or encoding options. Versions 5.5 and 10.2 use the 5.1.49 connector; 10.10
     * uses the 8.0.13 one.
     */
    MARIADB_5_5("mariadb%smysql-connector-java-5.1.49.jar", "5.5",
            "com.mysql.jdbc.Driver", "jdbc:mysql://%s:%d/%s"),
    MARIADB_10_2("mariadb%smysql-connector-java-5.1.49.jar", "10.2",
            "com.mysql.jdbc.Driver", "jdbc:mysql://%s:%d/%s"),
    MARIADB_10_10("mariadb%smysql-connector-java-8.0.13.jar", "10.10",
            "com.mysql.cj.jdbc.Driver", "jdbc:mysql://%s:%d/%s"),
    POSTGRESQL_9("postgresql%spostgresql-9.4.1212.jar", "9",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    POSTGRESQL_11("postgresql%spostgresql-11-42.2.11.jar", "11",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    POSTGRESQL_12("postgresql%spostgresql-12-42.2.25.jar", "12",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    POSTGRESQL_13("postgresql%spostgresql-13-42.3.8.jar", "13",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    POSTGRESQL_15("postgresql%spostgresql-15-42.5.4.jar", "15",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),

    /**
     * Oracle templates use the thin //host:port/name form, which addresses a service name. All
     * three versions share one driver class across the ojdbc6, ojdbc8 and ojdbc11 jars.
     */
    ORACLE_11("oracle%sojdbc6-11.2.0.4.jar", "11",
            "oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@//%s:%d/%s"),
    ORACLE_18("oracle%sojdbc8-18.3.0.0.jar", "18",
            "oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@//%s:%d/%s"),
    ORACLE_21("oracle%sojdbc11-21.5.0.0.jar", "21",
            "oracle.jdbc.OracleDriver", "jdbc:oracle:thin:@//%s:%d/%s"),
    /**
     * SQL Server templates pass the database as a semicolon-separated databaseName property
     * instead of a path segment.
     */
    SQLSERVER_2017("sqlserver%smssql-jdbc-17-7.2.2.jre11.jar", "2017",
            "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://%s:%d;databaseName=%s"),
    SQLSERVER_2019("sqlserver%smssql-jdbc-19-10.2.2.jre17.jar", "2019",
            "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://%s:%d;databaseName=%s"),
    SQLSERVER_2022("sqlserver%smssql-jdbc-22-12.6.4.jre11.jar", "2022",
            "com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://%s:%d;databaseName=%s"),
    /**
     * Only host and port placeholders here. String.format ignores surplus arguments, so a database
     * name passed alongside them is dropped.
     */
    DAMENG_8("dameng%sDmJdbcDriver8.jar", "8",
            "dm.jdbc.driver.DmDriver", "jdbc:dm://%s:%d"),
    KINGBASE_8("kingbase%skingbase8-9.0.0.jar", "8",
            "com.kingbase8.Driver", "jdbc:kingbase8://%s:%d/%s"),
    TIMESCALE_DB_17("timescaledb%spostgresql-17-42.6.2.jar", "17",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    POLAR_MYSQL_8("polarmysql%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    /**
     * POLAR_X and AMAZON_MYSQL use the bare MySQL URL, without the SSL and encoding parameters
     * that POLAR_MYSQL_8 and the TDSQL MySQL entries carry.
     */
    POLAR_X("polarx%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver", "jdbc:mysql://%s:%d/%s"),
    POLAR_POSTGRESQL("polarpostgresql%spostgresql-15-42.5.4.jar", "15",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),

    TDSQL_MYSQL_8("tdsqlmysql%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    TDSQL_A("tdsqla%spostgresql-15-42.5.4.jar", "15",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),
    TDSQL_C("tdsqlc%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver",
            "jdbc:mysql://%s:%d/%s?useSSL=true&serverTimezone=Asia/Shanghai" +
                    "&allowPublicKeyRetrieval=true&useUnicode=true&characterEncoding=utf8" +
                    "&tinyInt1isBit=false&transformedBitIsBoolean=false"),
    TDSQL_POSTGRESQL("tdsqlpostgresql%spostgresql-15-42.5.4.jar", "15",
            "org.postgresql.Driver", "jdbc:postgresql://%s:%d/%s?ssl=require"),

    AMAZON_MYSQL("amazonmysql%smysql-connector-java-8.0.13.jar", "8.0",
            "com.mysql.cj.jdbc.Driver", "jdbc:mysql://%s:%d/%s"),
    AMAZON_POSTGRESQL("amazonpostgresql%spostgresql-15-42.5.4.jar", "15",
            "org.postgresql.Driver",
            "jdbc:postgresql://%s:%d/%s?ssl=require"),

    /**
     * The template has a single %s. If it is formatted with host, port and database like the
     * others, only the first argument lands in the URL.
     */
    DUCKDB_1_2("duckdb%sduckdb_jdbc-1.2.0.jar", "1.2",
            "org.duckdb.DuckDBDriver", "jdbc:duckdb:%s"),

    DB2_11_5("db2%sjcc-11.5.6.0.jar", "11",
            "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://%s:%d/%s"),

    /**
     * The two ClickHouse jars use different driver classes, so each driverClass must stay paired
     * with its own jar.
     */
    CLICKHOUSE_20_1("clickhouse%sclickhouse-jdbc-0.3.1-shaded.jar", "20",
            "ru.yandex.clickhouse.ClickHouseDriver", "jdbc:clickhouse://%s:%d/%s"),
    CLICKHOUSE_27("clickhouse%sclickhouse-jdbc-0.8.6-shaded-all.jar", "27",
            "com.clickhouse.jdbc.ClickHouseDriver", "jdbc:clickhouse://%s:%d/%s"),

    /**
     * All three TDengine versions share one jar and the REST-based driver. The TAOS URL takes
     * host, port and database.
     */
    TDENGINE_3_0_0("tdengine%staos-jdbcdriver-3.5.3-dist.jar", "3.0.0",
            "com.taosdata.jdbc.rs.RestfulDriver", "jdbc:TAOS://%s:%d/%s"),
    TDENGINE_3_0_1("tdengine%staos-jdbcdriver-3.5.3-dist.jar", "3.0.1",
            "com.taosdata.jdbc.rs.RestfulDriver", "jdbc:TAOS://%s:%d/%s"),
    TDENGINE_3_0_2("tdengine%staos-jdbcdriver-3.5.3-dist.jar", "3.0.2",
            "com.taosdata.jdbc.rs.RestfulDriver", "jdbc:TAOS://%s:%d/%s"),

    /**
     * IoTDB templates stop after the port with a trailing slash, so only host and port are used.
     * Every IoTDB version label maps to the same 2.0.5 jar.
     */
    IOTDB_1_0("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "1.0",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_1_1("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "1.1",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_1_2("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "1.2",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_1_3("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "1.3",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_2_0("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "2.0",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_2_1("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "2.1",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_2_2("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "2.2",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/"),
    IOTDB_2_5("iotdb%siotdb-jdbc-2.0.5-jar-with-dependencies.jar", "2.5",
            "org.apache.iotdb.jdbc.IoTDBDriver", "jdbc:iotdb://%s:%d/");

    /**
     * Directory name, then a %s placeholder, then the jar file name. The placeholder must be
     * filled before the value names a file.
     */
    private final String jarPath;

    /**
     * Not unique across kinds. "8.0" belongs to six constants, from MYSQL_8_0 to AMAZON_MYSQL, and
     * "15" to five PostgreSQL-style entries.
     */
    private final String version;

    /**
     * Fully qualified class to load from the jar named by jarPath.
     */
    private final String driverClass;

    /**
     * A String.format template. Where a port slot exists it is %d, which needs an integral
     * argument; a String there throws IllegalFormatConversionException.
     */
    private final String url;

    DriverVersionEnum(String jarPath, String version, String driverClass, String url) {
        this.jarPath = jarPath;
        this.version = version;
        this.driverClass = driverClass;
        this.url = url;
    }
}
