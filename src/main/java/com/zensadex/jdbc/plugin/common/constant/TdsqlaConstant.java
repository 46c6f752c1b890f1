/*
 * Points the TDSQL-A table detail, table info, column and table-definition queries and the DDL
 * patterns at the Amazon PostgreSQL constants. Changing those constants changes these too, and
 * DDL_FIELD_PATTERNS is the same array object.
 */
package com.zensadex.jdbc.plugin.common.constant;

/**
 * TDSQL-A（PostgreSQL 版）元数据查询常量，与 Amazon PostgreSQL 相同
 */
public final class TdsqlaConstant {

    private TdsqlaConstant() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final String TABLE_DETAIL_SQL = AmazonPostgresqlConstant.TABLE_DETAIL_SQL;
    public static final String TABLE_INFO_SQL = AmazonPostgresqlConstant.TABLE_INFO_SQL;
    public static final String COLUMN_SQL = AmazonPostgresqlConstant.COLUMN_SQL;
    public static final String TABLE_DEF_FUNCTION_SQL = AmazonPostgresqlConstant.TABLE_DEF_FUNCTION_SQL;
    public static final String[] DDL_FIELD_PATTERNS = AmazonPostgresqlConstant.DDL_FIELD_PATTERNS;
}
