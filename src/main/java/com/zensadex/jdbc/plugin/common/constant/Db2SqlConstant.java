/*
 * DB2 catalog queries that read the instance version, list schemas and tables, describe a table,
 * and rebuild its DDL from the SYSCAT views. Queries with ? bind the table name first and, where a
 * second marker exists, the schema; those with one marker look only in CURRENT SCHEMA. The DDL
 * queries return generated statement text: one CREATE TABLE, one ALTER TABLE per key constraint,
 * one table COMMENT ON, and one column COMMENT ON per column in COLNO order. In the CREATE TABLE
 * text, a DECIMAL of length 10 and scale 2 renders as DECIMAL(10,2), a VARCHAR of length 20 as
 * VARCHAR(20), and NULLS = 'N' appends NOT NULL.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * DB2相关SQL常量
 */
public final class Db2SqlConstant {

    /** 查询数据库版本信息 */
    public static final String DATABASE_VERSION_SQL =
            "SELECT SERVICE_LEVEL AS \"version\" FROM TABLE (SYSPROC.ENV_GET_INST_INFO()) AS INSTANCEINFO;";

    /**
     * Lists every schema name in the catalog, with no filter for system schemas.
     */
    public static final String GET_SCHEMA_SQL = "SELECT NAME FROM SYSIBM.SYSSCHEMATA;";

    /**
     * sysibm.sysdummy1 holds one row, so this returns the single schema that the CURRENT SCHEMA
     * filters in the detail, time and tablespace-percent queries resolve to. In that percent
     * query, DOUBLE(...) keeps the division from truncating: 250 free of 1000 total gives 25
     * percent available and 75 used.
     */
    public static final String GET_CURRENT_SCHEMA_SQL = "SELECT CURRENT SCHEMA AS \"schema\" FROM sysibm.sysdummy1;";

    /**
     * 获取schema中所有的表
     */
    public static final String GET_TABLE_SQL =
            "SELECT\n" +
            "     tabname AS table_name,\n" +
            "     remarks AS table_comment\n" +
            " FROM\n" +
            "     syscat.tables\n" +
            " WHERE\n" +
            "     tabschema = '%s'\n" +
            "     AND type = 'T'\n";
    /**
     * 获取表的详细信息
     */
    public static final String GET_TABLE_DETAIL_SQL =
            "SELECT\n" +
            "    t.tabschema AS owner,\n" +
            "    t.tabname AS table_name,\n" +
            "    t.tbspace AS tablespace,\n" +
            "    t.status AS status,\n" +
            "    t.card AS table_rows,\n" +
            "    t.npages AS blocks,\n" +
            "    t.avgrowsize AS avg_row_len,\n" +
            "    t.stats_time AS last_analyzed,\n" +
            "    CASE WHEN t.type = 'P' THEN 'YES' ELSE 'NO' END AS partitioned,\n" +
            "    t.remarks AS table_comment\n" +
            "FROM syscat.tables t\n" +
            "WHERE t.tabname = ? AND t.tabschema = CURRENT SCHEMA;\n";
    /** 查询表创建时间与变更时间的SQL */
    public static final String GET_TABLE_TIME_SQL =
            "SELECT\n" +
            "  create_time AS create_time,\n" +
            "  alter_time AS update_time\n" +
            "FROM\n" +
            "  syscat.tables\n" +
            "WHERE\n" +
            "  tabname = ?\n" +
            "  AND tabschema = CURRENT SCHEMA\n" +
            "  AND type = 'T'\n";
    /** 查询表空间百分比SQL */
    public static final String GET_TABLESPACE_PERCENT_SQL =
            "SELECT\n" +
            "    (1 - (DOUBLE(tbsp_free_size_kb) / tbsp_total_size_kb)) * 100 AS percent_used,\n" +
            "    (DOUBLE(tbsp_free_size_kb) / tbsp_total_size_kb) * 100 AS percent_available\n" +
            "FROM\n" +
            "    SYSIBMADM.TBSP_UTILIZATION\n" +
            "WHERE\n" +
            "    tbsp_name = (\n" +
            "        SELECT\n" +
            "            tbspace\n" +
            "        FROM\n" +
            "            SYSCAT.TABLES\n" +
            "        WHERE\n" +
            "            tabname = ?\n" +
            "            AND tabschema = CURRENT SCHEMA\n" +
            "    )\n";
    /** 查询表空间的SQL, 参数值（tableName, tableSchema） */
    public static final String GET_TABLE_SPACE_SQL =
            "SELECT TBSPACE FROM SYSCAT.TABLES WHERE TABNAME = ? AND TABSCHEMA = ?";
    /** 表的DDL语句 */
    public static final String GET_TABLE_DDL_SQL =
            "SELECT\n" +
            "    'CREATE TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" (' ||\n" +
            "    LISTAGG(\n" +
            "        '\"' || c.COLNAME || '\" ' ||\n" +
            "        c.TYPENAME ||\n" +
            "        CASE WHEN c.TYPENAME IN ('DECIMAL', 'NUMERIC') THEN '(' || c.LENGTH || ',' || c.SCALE || ')'\n" +
            "             WHEN c.TYPENAME IN ('CHARACTER', 'VARCHAR', 'GRAPHIC', 'VARGRAPHIC', 'BINARY', 'VARBINARY', 'BLOB', 'CLOB', 'DBCLOB') THEN '(' || c.LENGTH || ')' ELSE '' END ||\n" +
            "        CASE WHEN c.NULLS = 'N' THEN ' NOT NULL' ELSE '' END,\n" +
            "        ',    '\n" +
            "    ) WITHIN GROUP (ORDER BY c.COLNO) ||\n" +
            "        ')' ||\n" +
            "    CASE WHEN t.TYPE = 'T' THEN ' IN ' || t.TBSPACE ELSE '' END\n" +
            "FROM\n" +
            "    SYSCAT.TABLES t\n" +
            "JOIN SYSCAT.COLUMNS c ON t.TABSCHEMA = c.TABSCHEMA AND t.TABNAME = c.TABNAME\n" +
            "WHERE\n" +
            "    t.TABNAME = ? AND t.TABSCHEMA = ?\n" +
            "GROUP BY\n" +
            "    t.TABSCHEMA, t.TABNAME, t.TYPE, t.TBSPACE\n";
    /** 主键DDL语句 */
    public static final String GET_PRIMARY_KEY_SQL =
            "SELECT\n" +
            "    'ALTER TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" ADD CONSTRAINT \"' ||\n" +
            "    k.CONSTNAME || '\" PRIMARY KEY (' ||\n" +
            "    LISTAGG('\"' || c.COLNAME || '\"', ', ') WITHIN GROUP (ORDER BY k.COLSEQ) ||\n" +
            "        ')' AS primary_key_ddl\n" +
            "FROM\n" +
            "    SYSCAT.TABLES t\n" +
            "JOIN SYSCAT.KEYCOLUSE k ON t.TABSCHEMA = k.TABSCHEMA AND t.TABNAME = k.TABNAME\n" +
            "JOIN SYSCAT.COLUMNS c ON k.TABSCHEMA = c.TABSCHEMA AND k.TABNAME = c.TABNAME AND k.COLNAME = c.COLNAME\n" +
            "WHERE\n" +
            "    t.TABNAME = ? AND t.TABSCHEMA = ?\n" +
            "GROUP BY\n" +
            "    t.TABSCHEMA, t.TABNAME, k.CONSTNAME\n";
    /** 表注释DDL语句 */
    public static final String GET_TABLE_COMMENT_SQL =
            "SELECT\n" +
            "    'COMMENT ON TABLE \"' || t.TABSCHEMA || '\".\"' || t.TABNAME || '\" IS ''' ||\n" +
            "    COALESCE(t.REMARKS, '') || '''' AS comment_ddl\n" +
            "FROM\n" +
            "    SYSCAT.TABLES t\n" +
            "WHERE\n" +
            "    t.TABNAME = ? AND t.TABSCHEMA = ?\n";
    /** 字段注释DDL语句 */
    public static final String GET_COLUMN_COMMENTS_SQL =
            "SELECT\n" +
            "    'COMMENT ON COLUMN \"' || c.TABSCHEMA || '\".\"' || c.TABNAME || '\".\"' || c.COLNAME || '\" IS ''' ||\n" +
            "    COALESCE(c.REMARKS, '') || '''' AS comment_ddl\n" +
            "FROM\n" +
            "    SYSCAT.COLUMNS c\n" +
            "WHERE\n" +
            "    c.TABNAME = ? AND c.TABSCHEMA = ?\n" +
            "ORDER BY\n" +
            "    c.COLNO\n";
    /** 查询当前时区的SQL */
    public static final String GET_CURRENT_TIMEZONE_SQL = "SELECT CURRENT TIMEZONE FROM SYSIBM.SYSDUMMY1";

    /**
     * Throws on every call, reflection included, so the class only holds constants.
     */
    private Db2SqlConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
