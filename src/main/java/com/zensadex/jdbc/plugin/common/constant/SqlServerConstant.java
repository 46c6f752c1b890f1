/*
 * Collects SQL Server catalog queries over sys.databases, sys.schemas, sys.tables, sys.columns,
 * sys.indexes and sys.extended_properties, where table, column and index comments are
 * MS_Description properties. Queries with %s carry their own quotes and expect values written into
 * the text, while those with ? expect bound parameters. Parameter order differs: table then schema
 * for the table info, detail and create-time queries, but schema then table for the column info,
 * index and index comment queries.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * Database listing skips ids 1 to 4, the built-in system databases, and the filtered variant also
 * excludes them by name. In GET_SCHEMA_SQL the backslash makes the underscore literal, and %%
 * either becomes % through String.format or still matches like % in LIKE, so schemas such as
 * db_owner drop out. The column comment query's single ? goes to OBJECT_ID, e.g. dbo.orders.
 * max_length is in bytes, so nvarchar(50) reports 100 and a max column -1.
 */
public final class SqlServerConstant {

    /**
     * Throwing, not only being private, also blocks creation through reflection.
     */
    private SqlServerConstant() {
        // Prevent instantiation
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }


    /**
     * 获取数据库版本
     */
    public static final String GET_VERSION_SQL = "SELECT @@VERSION AS VERSION;";


    /**
     * 获取数据库
     */
    public static final String GET_DATABASE_SQL = "SELECT name FROM sys.databases WHERE database_id > 4;";

    /**
     * 获取数据库,排除系统库
     */
    public static final String GET_DATABASE_SQL_WITH_SYSTEM =
            "SELECT name FROM sys.databases WHERE database_id > 4 AND name NOT IN ('master', 'tempdb', 'model', 'msdb');";


    /**
     * 获取 Schema
     */
    public static final String GET_SCHEMA_SQL =
            "SELECT name FROM sys.schemas WHERE name NOT IN('information_schema', 'sys') AND name NOT LIKE  'db\\_%%' ESCAPE '\\';";

    /**
     * 获取 table
     */
    public static final String GET_TABLE_SQL =
            "SELECT\n" +
                    "  t.name AS table_name,\n" +
                    "  p.value AS table_comment\n" +
                    "FROM\n" +
                    "  sys.tables t\n" +
                    "LEFT JOIN\n" +
                    "  sys.extended_properties p ON t.object_id = p.major_id AND p.minor_id = 0 AND p.name = 'MS_Description'\n" +
                    "WHERE\n" +
                    "  SCHEMA_NAME(t.schema_id) = '%s';\n";


    /**
     * 根据表名获取table
     */
    public static final String GET_TABLE_INFO_SQL =
            "SELECT\n" +
                    "    p.value AS comment\n" +
                    "FROM sys.tables t\n" +
                    "LEFT JOIN sys.extended_properties p ON p.major_id = t.object_id AND p.minor_id = 0 AND p.name = 'MS_Description'\n" +
                    "WHERE t.name = ? AND SCHEMA_NAME(t.schema_id) = ?;\n";

    /**
     * 查询特定表的注释信息
     */
    public static final String GET_TABLE_COMMENT_SQL =
            "SELECT\n" +
                    "    value\n" +
                    "FROM sys.extended_properties\n" +
                    "WHERE major_id = OBJECT_ID('%s.%s')\n" +
                    "AND minor_id = 0 AND name = 'MS_Description';\n";

    /**
     * index_id < 2 keeps the heap (0) or clustered index (1) and skips nonclustered ones, so each
     * partition of base data gives one row and a partitioned table yields several. data_length is
     * reserved pages times 8192 bytes, so 128 pages give 1048576. The LEFT JOINs keep the table
     * when it has no comment or statistics, leaving those fields null.
     */
    public static final String GET_TABLE_DETAIL_SQL =
            "SELECT\n" +
                    "    s.name AS schema_name,\n" +
                    "    t.object_id AS oid,\n" +
                    "    ep.value AS table_comment,\n" +
                    "    ps.row_count AS table_rows,\n" +
                    "    ps.reserved_page_count * 8192 AS data_length\n" +
                    "FROM sys.tables t\n" +
                    "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                    "LEFT JOIN sys.extended_properties ep ON ep.major_id = t.object_id AND ep.minor_id = 0 AND ep.name = 'MS_Description'\n" +
                    "LEFT JOIN sys.dm_db_partition_stats ps ON ps.object_id = t.object_id AND ps.index_id < 2\n" +
                    "WHERE t.name = ? and s.name = ?;\n";


    /**
     * 查询特定表的创建时间
     */
    public static final String GET_TABLE_CREATE_TIME_SQL =
            "SELECT\n" +
                    "        create_date AS create_time,\n" +
                    "        modify_date AS update_time\n" +
                    "FROM sys.tables\n" +
                    "WHERE name = ? AND SCHEMA_NAME(schema_id) = ?;\n";


    /**
     * 根据表名获取字段注释信息
     */
    public static final String GET_COLUMN_COMMENTS_SQL =
            "SELECT\n" +
                    "    c.name AS column_name,\n" +
                    "    ep.value AS remarks\n" +
                    "FROM\n" +
                    "    sys.columns c\n" +
                    "LEFT JOIN\n" +
                    "    sys.extended_properties ep\n" +
                    "ON\n" +
                    "    ep.major_id = c.object_id\n" +
                    "    AND ep.minor_id = c.column_id\n" +
                    "    AND ep.name = 'MS_Description'\n" +
                    "WHERE\n" +
                    "    c.object_id = OBJECT_ID(?)\n";


    /**
     * 获取字段基本信息： 字段名、数据类型、最大长度、精度、小数位、是否可空
     */
    public static final String GET_COLUMN_INFO_SQL =
            "SELECT\n" +
                    "    c.name, t.name AS data_type, c.max_length, c.precision, c.scale, c.is_nullable\n" +
                    "FROM sys.columns c\n" +
                    "JOIN sys.types t ON c.user_type_id = t.user_type_id\n" +
                    "JOIN sys.tables tab ON c.object_id = tab.object_id\n" +
                    "JOIN sys.schemas s ON tab.schema_id = s.schema_id\n" +
                    "WHERE s.name = ? AND tab.name = ?\n";


    /**
     * 查询特定表的索引信息（仅包含非聚集索引）
     */
    public static final String GET_INDEX_SQL =
            "SELECT\n" +
                    "    i.name AS index_name, c.name AS column_name\n" +
                    "FROM sys.indexes i\n" +
                    "INNER JOIN sys.index_columns ic ON i.object_id = ic.object_id AND i.index_id = ic.index_id\n" +
                    "INNER JOIN sys.columns c ON ic.object_id = c.object_id AND ic.column_id = c.column_id\n" +
                    "INNER JOIN sys.tables t ON i.object_id = t.object_id\n" +
                    "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                    "WHERE s.name = ? AND t.name = ? AND i.type_desc = 'NONCLUSTERED';\n";

    /**
     * Lists every index of the table, heaps and clustered ones included, unlike the
     * nonclustered-only index query; a comment matches only when minor_id equals index_id with
     * class 7, the index level, and is null otherwise.
     */
    public static final String GET_INDEX_COMMENT_SQL =
            "SELECT\n" +
                    "    i.name AS index_name, ep.value AS comment\n" +
                    "FROM sys.indexes i\n" +
                    "LEFT JOIN sys.extended_properties ep ON i.object_id = ep.major_id AND i.index_id = ep.minor_id\n" +
                    "    AND ep.class = 7 AND ep.name = 'MS_Description'\n" +
                    "INNER JOIN sys.tables t ON i.object_id = t.object_id\n" +
                    "INNER JOIN sys.schemas s ON t.schema_id = s.schema_id\n" +
                    "WHERE s.name = ? AND t.name = ?;\n";
}
