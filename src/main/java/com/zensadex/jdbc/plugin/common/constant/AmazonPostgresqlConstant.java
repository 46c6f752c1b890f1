/*
 * Holds the SQL text that a PostgreSQL-family plugin runs against pg_catalog. It covers a lookup
 * of one ordinary table's owner, sizes, tablespace, comment and database charset, a lookup of its
 * comment and tablespace, the live columns in declaration order, and a script that installs a
 * table-definition function. The bind order differs: TABLE_DETAIL_SQL takes schema then table,
 * while the other two lookups take table then schema. The install script keeps an existing
 * tabledefs type because it swallows duplicate_object, and it lists primary keys ahead of other
 * constraints because false sorts before true. Each E'\\n' in Java reaches SQL as E'\n'.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * PostgreSQL 系（Amazon PostgreSQL、TDSQL-A、KingBase）元数据查询常量
 */
public final class AmazonPostgresqlConstant {

    /**
     * Private, so the class serves only as a holder of static constants.
     */
    private AmazonPostgresqlConstant() {
        // Throwing as well makes a reflective call that bypasses the private modifier fail instead
        // of creating an instance.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** 表详细信息，参数（模式名, 表名） */
    public static final String TABLE_DETAIL_SQL = """
            SELECT
                n.nspname AS schema_name,
                c.relname AS table_name,
                c.oid AS object_id,
                pg_get_userbyid(c.relowner) AS owner,
                c.reltuples AS row_count,
                c.relkind AS table_type,
                c.reltoastrelid AS toast_relid,
                c.relacl AS acl,
                t.spcname AS tablespace_name,
                obj_description(c.oid) AS table_comment,
                pg_total_relation_size(c.oid) AS data_length,
                pg_indexes_size(c.oid) AS index_length,
                d.encoding AS database_encoding,
                pg_encoding_to_char(d.encoding) AS charset_name
            FROM
                pg_class c
                LEFT JOIN pg_namespace n ON c.relnamespace = n.oid
                LEFT JOIN pg_tablespace t ON c.reltablespace = t.oid
                CROSS JOIN (
                  SELECT oid AS dboid, encoding FROM pg_database WHERE datname = current_database()
                ) d
            WHERE
              n.nspname = ? AND c.relname = ? AND c.relkind = 'r'
            """;

    /** 表注释与表空间，参数（表名，模式名） */
    public static final String TABLE_INFO_SQL = """
            SELECT c.relname AS table_name, obj_description(c.oid) AS table_comment,
             t.spcname AS tablespace FROM pg_class c LEFT JOIN pg_tablespace t ON
             c.reltablespace = t.oid WHERE c.relname = ? AND c.relkind = 'r'
             AND c.relnamespace = (SELECT oid FROM pg_namespace WHERE nspname = ?)
            """;

    /** 列定义，参数（表名，模式名） */
    public static final String COLUMN_SQL = """
            SELECT
              a.attname AS column_name,
              format_type(a.atttypid, a.atttypmod) AS data_type,
              CASE WHEN a.attnotnull THEN 'NOT NULL' ELSE '' END AS not_null,
              pg_get_expr(d.adbin, d.adrelid) AS default_value,
              col_description(a.attrelid, a.attnum) AS column_comment
            FROM
              pg_attribute a
              JOIN pg_class c ON a.attrelid = c.oid
              LEFT JOIN pg_attrdef d ON a.attrelid = d.adrelid AND a.attnum = d.adnum
            WHERE
              c.relname = ? AND
              c.relnamespace = (SELECT oid FROM pg_namespace WHERE nspname = ?) AND
              a.attnum > 0 AND
              NOT a.attisdropped
            ORDER BY
              a.attnum
            """;

    /**
     * 在当前模式中创建枚举类型 tabledefs（已有则保留）与函数 pg_get_tabledef(模式名, 表名, 是否详细, VARIADIC 选项)，
     * 函数按 pg_catalog 返回建表语句；选项含 COMMENTS 时附带表与列的注释语句
     */
    public static final String TABLE_DEF_FUNCTION_SQL = """
            DO $do$ BEGIN CREATE TYPE tabledefs AS ENUM ('COMMENTS'); EXCEPTION WHEN duplicate_object THEN NULL; END $do$;
            CREATE OR REPLACE FUNCTION pg_get_tabledef(p_schema text, p_table text, p_verbose boolean,
                VARIADIC p_options tabledefs[]) RETURNS text LANGUAGE sql STABLE AS $body$
            SELECT 'CREATE TABLE ' || quote_ident(n.nspname) || '.' || quote_ident(c.relname) || E' (\\n'
                || (SELECT string_agg('  ' || quote_ident(a.attname) || ' ' || format_type(a.atttypid, a.atttypmod)
                        || COALESCE(' DEFAULT ' || pg_get_expr(d.adbin, d.adrelid), '')
                        || CASE WHEN a.attnotnull THEN ' NOT NULL' ELSE '' END, E',\\n' ORDER BY a.attnum)
                    FROM pg_attribute a LEFT JOIN pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum
                    WHERE a.attrelid = c.oid AND a.attnum > 0 AND NOT a.attisdropped)
                || COALESCE((SELECT string_agg(E',\\n  CONSTRAINT ' || quote_ident(k.conname) || ' '
                        || pg_get_constraintdef(k.oid), '' ORDER BY k.contype <> 'p', k.conname)
                    FROM pg_constraint k WHERE k.conrelid = c.oid AND k.contype IN ('p', 'u', 'f', 'c')), '')
                || E'\\n);'
                || CASE WHEN 'COMMENTS' = ANY (p_options) THEN
                    COALESCE(E'\\nCOMMENT ON TABLE ' || quote_ident(n.nspname) || '.' || quote_ident(c.relname)
                        || ' IS ' || quote_literal(obj_description(c.oid, 'pg_class')) || ';', '')
                    || COALESCE((SELECT string_agg(E'\\nCOMMENT ON COLUMN ' || quote_ident(n.nspname) || '.'
                            || quote_ident(c.relname) || '.' || quote_ident(a.attname) || ' IS '
                            || quote_literal(col_description(c.oid, a.attnum)) || ';', '' ORDER BY a.attnum)
                        FROM pg_attribute a WHERE a.attrelid = c.oid AND a.attnum > 0 AND NOT a.attisdropped
                          AND col_description(c.oid, a.attnum) IS NOT NULL), '')
                    ELSE '' END
            FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace
            WHERE n.nspname = p_schema AND c.relname = p_table
            $body$;
            """;

    /** 建表语句中的列定义行：分组1为列名，分组2为类型首字符 */
    public static final String[] DDL_FIELD_PATTERNS = {"(?m)(?<=^ {2})(?!CONSTRAINT )(\\w+) (\\S)"};
}
