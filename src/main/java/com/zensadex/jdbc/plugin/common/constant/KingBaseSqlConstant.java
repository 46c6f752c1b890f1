/*
 * Reuses the Amazon PostgreSQL table-definition SQL and DDL field patterns for KingBase. The array
 * is the same object, not a copy.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * KingBase 建表语句常量，与 Amazon PostgreSQL 相同
 */
public final class KingBaseSqlConstant {

    private KingBaseSqlConstant() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final String TABLE_DEF_FUNCTION_SQL = AmazonPostgresqlConstant.TABLE_DEF_FUNCTION_SQL;
    public static final String[] DDL_FIELD_PATTERNS = AmazonPostgresqlConstant.DDL_FIELD_PATTERNS;
}
