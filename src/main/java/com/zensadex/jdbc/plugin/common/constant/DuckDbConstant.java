/*
 * DuckDB metadata queries that join information_schema views with the duckdb_tables() and
 * duckdb_columns() table functions to add comments. GET_TABLE_SQL is filled with a schema name by
 * String.format, while the info, detail and DDL queries bind values as statement parameters. The
 * table-level joins match on both schema and table name, so a same-named table in another schema
 * does not supply the comment. GET_SCHEMA_SQL leaves out information_schema, pg_catalog, main and
 * temp.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * DuckDb常量
 */
public final class DuckDbConstant {

    /** 查询版本号 */
    public static final String DATABASE_VERSION_SQL = "SELECT version()";
    /**
     * 查询schema的SQL
     */
    public static final String GET_SCHEMA_SQL = "SELECT schema_name FROM duckdb_schemas()\n" +
            "WHERE schema_name NOT IN ('information_schema', 'pg_catalog', 'main', 'temp')\n";
    /** 查询表名和注释SQL */
    public static final String GET_TABLE_SQL = "SELECT\n" +
            "\tt.table_name, dt.comment AS table_comment\n" +
            "FROM information_schema.tables t\n" +
            "LEFT JOIN duckdb_tables() dt\n" +
            "ON t.table_name = dt.table_name AND t.table_schema = dt.schema_name\n" +
            "WHERE t.table_schema = '%s' AND t.table_type = 'BASE TABLE';\n" ;

    /**
     * Binds only the table name; the schema is fixed to current_schema(), and tablespace is always
     * NULL.
     */
    public static String TABLE_INFO_SQL = "SELECT t.table_name, dt.comment AS table_comment, NULL AS tablespace\n" +
            "FROM information_schema.tables t\n" +
            "LEFT JOIN duckdb_tables() dt ON t.table_name = dt.table_name AND t.table_schema = dt.schema_name\n" +
            "WHERE t.table_name = ?\n" +
            "  AND t.table_schema = current_schema()\n" +
            "  AND t.table_type = 'BASE TABLE';\n";

    /**
     * Binds the schema and then the table name. Columns DuckDB does not expose through these views
     * come back as NULL, owner comes from current_user, and both encoding columns are the literal
     * 'UTF-8'.
     */
    public static String TABLE_DETAIL_SQL = "SELECT\n" +
            "    t.table_schema AS schema_name,\n" +
            "    t.table_name,\n" +
            "    NULL AS object_id,\n" +
            "    current_user AS owner,\n" +
            "    NULL AS row_count,\n" +
            "    t.table_type,\n" +
            "    NULL AS toast_relid,\n" +
            "    NULL AS acl,\n" +
            "    NULL AS tablespace_name,\n" +
            "    dt.comment AS table_comment,\n" +
            "    NULL AS data_length,\n" +
            "    NULL AS index_length,\n" +
            "    'UTF-8' AS database_encoding,\n" +
            "    'UTF-8' AS charset_name\n" +
            "FROM\n" +
            "    information_schema.tables t\n" +
            "LEFT JOIN\n" +
            "    duckdb_tables() dt ON t.table_name = dt.table_name AND t.table_schema = dt.schema_name\n" +
            "WHERE\n" +
            "    t.table_schema = ?\n" +
            "    AND t.table_name = ?\n" +
            "    AND t.table_type = 'BASE TABLE';\n";

    /**
     * not_null is 'NOT NULL' when is_nullable is 'NO' and an empty string otherwise. Comments join
     * from duckdb_columns() on table and column name, and rows follow the declared column
     * position.
     */
    public static String COLUMN_SQL = "SELECT\n" +
            "  c.column_name,\n" +
            "  c.data_type,\n" +
            "  CASE WHEN c.is_nullable = 'NO' THEN 'NOT NULL' ELSE '' END AS not_null,\n" +
            "  c.column_default AS default_value,\n" +
            "  dc.comment AS column_comment\n" +
            "FROM\n" +
            "  information_schema.columns c\n" +
            "  LEFT JOIN (\n" +
            "    SELECT\n" +
            "      table_name,\n" +
            "      column_name,\n" +
            "      comment\n" +
            "    FROM\n" +
            "      duckdb_columns()\n" +
            "  ) dc ON c.table_name = dc.table_name\n" +
            "  AND c.column_name = dc.column_name\n" +
            "WHERE\n" +
            "  c.table_name = 'purchase'\n" +
            "  AND c.table_schema = current_schema()\n" +
            "ORDER BY\n" +
            "  c.ordinal_position;\n";


    /**
     * Builds one CREATE TABLE statement per table from information_schema.columns, binding the
     * schema and then the table name. A non-nullable INTEGER column id with default 0 renders as
     * "id" INTEGER NOT NULL DEFAULT 0, while a nullable column without a default adds nothing
     * after its type.
     */
    public static String TABLE_DEF_FUNCTION_SQL = "SELECT\n" +
            "    'CREATE TABLE \"' || table_name || '\" (' ||\n" +
            "    string_agg(\n" +
            "        '\"' || column_name || '\" ' || data_type ||\n" +
            "        CASE WHEN is_nullable = 'YES' THEN '' ELSE ' NOT NULL' END ||\n" +
            "        CASE WHEN column_default IS NOT NULL THEN ' DEFAULT ' || column_default ELSE '' END,\n" +
            "        ', '\n" +
            "    ) || ');' AS ddl_statement\n" +
            "FROM\n" +
            "    information_schema.columns\n" +
            "WHERE\n" +
            "    table_schema = ? AND table_name = ?\n" +
            "GROUP BY\n" +
            "    table_name;\n";

    /**
     * Throws on every call, reflection included.
     */
    private DuckDbConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
