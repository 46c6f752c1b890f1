package com.zensadex.jdbc.plugin.common.constant.convert;

/**
 * Holds two SQL statements, as string constants, that list character sets and collations.
 */
public class PostgresqlBaseInfoSqlConstant {


    public static final String QUERY_ALL_CHARACTER_SETS_SQL = "SHOW CHARACTER SET;";

    public static final String QUERY_ALL_COLLATIONS_SQL = "SHOW COLLATION;";
}
