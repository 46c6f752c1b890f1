/*
 * Oracle data-dictionary queries for the version banner, all user names, the tables of one owner
 * with comments, and the detail, creation time and tablespace usage of one table. GET_TABLE_SQL is
 * a String.format template whose owner must match all_tables.owner exactly. The detail, time and
 * tablespace queries bind the table name as a parameter and restrict to the connected user's
 * objects through USER or the user_* views. GET_TABLESPACE_SQL has two markers that both take the
 * same table name; it cross-joins two single-row sums, so 1000 total bytes with 250 free gives 75
 * percent used and 25 available.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * oracle的SQL常量
 */
public final class OracleSqlConstant {

    /** 查询数据库版本号 */
    public static final String DATABASE_VERSION_SQL = "SELECT BANNER FROM v$version";
    /** 查询数据库用户名 */
    public static final String GET_SCHEMA_SQL = "SELECT username FROM all_users";
    /**
     * 获取schema中所有表的SQL
     */
    public static final String GET_TABLE_SQL ="SELECT\n" +
            "  t.table_name,\n" +
            "  c.comments AS table_comment\n" +
            "  FROM\n" +
            "  all_tables t\n" +
            "  LEFT JOIN\n" +
            "  all_tab_comments c ON t.table_name = c.table_name AND t.owner = c.owner\n" +
            "WHERE\n" +
            "  t.owner = '%s'\n";

    /** 查询表详细信息的SQL */
    public static final String GET_TABLE_DETAIL_SQL = "SELECT\n" +
            "     t.owner AS owner,\n" +
            "     t.table_name AS table_name,\n" +
            "     t.tablespace_name AS tablespace,\n" +
            "     t.status AS status,\n" +
            "     t.num_rows AS table_rows,\n" +
            "     t.blocks AS blocks,\n" +
            "     t.empty_blocks AS empty_blocks,\n" +
            "     t.avg_space AS avg_space,\n" +
            "     t.avg_row_len AS avg_row_len,\n" +
            "     t.sample_size AS sample_size,\n" +
            "     t.last_analyzed AS last_analyzed,\n" +
            "     t.partitioned AS partitioned,\n" +
            "     t.cluster_owner AS cluster_owner,\n" +
            "     t.cluster_name AS cluster_name,\n" +
            "     t.iot_name AS iot_name,\n" +
            "     t.initial_extent AS initial_extent,\n" +
            "     t.next_extent AS next_extent,\n" +
            "     t.min_extents AS min_extents,\n" +
            "     t.max_extents AS max_extents,\n" +
            "     t.max_trans AS max_trans,\n" +
            "     tc.comments AS table_comment\n" +
            "FROM all_tables t\n" +
            "LEFT JOIN all_tab_comments tc ON t.table_name = tc.table_name AND t.owner = tc.owner\n" +
            "WHERE t.table_name = ? AND t.owner = USER\n";
    /** 查询表创建时间和变更时间的SQL */
    public static final String GET_TABLE_TIME_SQL = "SELECT\n" +
            "  created AS create_time,\n" +
            "  last_ddl_time AS update_time\n" +
            "FROM user_objects\n" +
            "WHERE object_name = ?\n" +
            "AND object_type = 'TABLE'\n";
    /** 查询表空间的百分比SQL */
    public static final String GET_TABLESPACE_SQL = "SELECT\n" +
            "    (1 - (free_bytes / total_bytes)) * 100 AS percent_used,\n" +
            "    (free_bytes / total_bytes) * 100 AS percent_available\n" +
            "FROM (\n" +
            "        SELECT\n" +
            "            SUM(bytes) AS total_bytes\n" +
            "        FROM user_data_files\n" +
            "        WHERE tablespace_name = (\n" +
            "            SELECT tablespace_name\n" +
            "            FROM all_tables\n" +
            "            WHERE table_name = ? AND owner = USER\n" +
            "        )\n" +
            "    ), (\n" +
            "        SELECT\n" +
            "            SUM(bytes) AS free_bytes\n" +
            "        FROM user_free_space\n" +
            "        WHERE tablespace_name = (\n" +
            "            SELECT tablespace_name\n" +
            "            FROM all_tables\n" +
            "            WHERE table_name = ? AND owner = USER\n" +
            "        )\n" +
            "    )\n";

    /**
     * Throws on every call, reflection included, so the class only serves its static constants.
     */
    private OracleSqlConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
