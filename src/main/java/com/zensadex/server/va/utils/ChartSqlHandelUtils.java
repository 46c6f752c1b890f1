/*
 * Rewrites the first SELECT * of a SQL string into an explicit column list built from chart
 * dimensions. It uses the plain "column alias" form for Oracle, SQLite and DM and the "column AS
 * alias" form for every other type.
 */
package com.zensadex.server.va.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;

import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

/**
 * <p>SQL替换</p>
 *
 * @package: com.zensadex.server.va.utils
 * @className: ChartSqlHandelUtils
 */
public class ChartSqlHandelUtils {

    /**
     * 将SQL中的SELECT *替换为指定字段
     *
     * @param sql        原始SQL
     * @param dimensions 列信息
     * @param dbType     数据库类型
     * @return 替换后的SQL
     */
    public static String replaceSelectStar(String sql, List<ChartColumnDTO> dimensions, DbTypeEnum dbType) {
        // Null or blank SQL, or a null or empty dimension list, returns the input unchanged.
        if (sql == null || sql.trim().isEmpty() || dimensions == null || dimensions.isEmpty()) {
            return sql;
        }

        String selectFields = dimensions.stream()
                .map(dim -> {
                    String alias = SqlPageUtils.rename(dbType, dim.getAlias());
                    String columnName = SqlPageUtils.rename(dbType, dim.getColumnName());
                    if (DbTypeEnum.ORACLE.equals(dbType) || DbTypeEnum.SQLITE.equals(dbType)
                            || DbTypeEnum.DM.equals(dbType)) {
                        return String.format("%s %s", columnName, alias);
                    }
                    return String.format("%s AS %s", columnName, alias);
                })
                .collect(Collectors.joining(", "));

        // Only the first case-insensitive match is replaced, so "select * from t" becomes "SELECT
        // c1 AS a1, c2 AS a2 from t", with each name as rename returns it. quoteReplacement stops
        // any $ or backslash in a name from being read as a group reference.
        return sql.replaceFirst("(?i)\\bSELECT\\s+\\*", Matcher.quoteReplacement("SELECT " + selectFields));
    }
}
