/*
 * Builds dialect-specific SQL text for paging and identifier quoting, and checks filter operators
 * against an allow-list. getPageSql appends a paging clause chosen by database type, using an
 * offset computed from a 1-based page number. For SQL Server it calls topLevelOrderByIndex to
 * decide whether an ORDER BY must be added. For Oracle it parses the version string to choose
 * between OFFSET/FETCH and a ROWNUM wrapper.
 */
package com.zensadex.jdbc.plugin.common.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;

public class SqlPageUtils {

    /**
     * 处理不同类型的数据库分页加丶
     *
     * @param dbType
     * @param querySql
     * @param pageNum，以1开始
     * @param pageSize
     * @return
     */
    public static String getPageSql(DbTypeEnum dbType, String querySql, Integer pageNum, Integer pageSize, String orderByCol, String version) {
        // Example: pageNum 3 with pageSize 20 gives offset 40, so rows 41 to 60 are returned. A
        // null pageNum, pageSize or dbType throws NullPointerException.
        int offset = (pageNum - 1) * pageSize;
        String pageSql;
        switch (dbType) {
            case POSTGRESQL:
            case KINGBASE:
            case TIMESCALEDB:
            case POLARPOSTGRESQL:
            case TDSQLPOSTGRESQL:
            case AMAZONPOSTGRESQL:
                pageSql = querySql + " LIMIT " + pageSize + " OFFSET " + offset + ";";
                break;
            case IBMDB2:
                pageSql = querySql + " OFFSET " + offset + " ROWS FETCH FIRST " + pageSize + " ROWS ONLY";
                break;
            case ORACLE:
                pageSql = isOracle12cOrAbove(version) ?
                        querySql + " OFFSET " + offset + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY" :
                        "SELECT * FROM (SELECT t.*, ROWNUM AS rn FROM (" + querySql + ") t WHERE ROWNUM <= " + (pageNum * pageSize) + ") WHERE rn > " + offset;
                break;
            case SQLSERVER:
                // SQL Server OFFSET/FETCH needs ORDER BY. Only an ORDER BY outside parentheses (not
                // in a window function or subquery) counts; otherwise orderByCol is appended as given.
                pageSql = topLevelOrderByIndex(querySql) >= 0 ?
                        querySql + " OFFSET " + offset + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY" :
                        querySql + " ORDER BY " + orderByCol + " OFFSET " + offset + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
                break;
            case DUCKDB:
                pageSql = querySql + " LIMIT " + pageSize + " OFFSET " + offset + ";";
                break;
            case CLICKHOUSE:
                pageSql = querySql + " LIMIT " + offset + ", " + pageSize + " "; //不需要";"
                break;
            case IOTDB:
                pageSql = querySql + " OFFSET " + offset + " LIMIT " + pageSize + " "; //不需要";"
                break;
            default:
                // Any type not listed above gets the "offset, count" form of LIMIT.
                pageSql = querySql + " LIMIT " + offset + ", " + pageSize + ";";
                break;
        }
        return pageSql;
    }

    /**
     * Index of the first ORDER BY outside parentheses, ignoring case, or -1; one inside a window
     * function or subquery does not count.
     */
    public static int topLevelOrderByIndex(String sql) {
        // Parentheses and ORDER BY are matched as plain text, including inside quoted literals,
        // and the match needs exactly one space between ORDER and BY. Example: in SELECT
        // ROW_NUMBER() OVER (ORDER BY id) FROM t the ORDER BY sits at depth 1, so the method
        // returns -1.
        String upperSql = sql.toUpperCase();
        int depth = 0;
        for (int i = 0; i < upperSql.length(); i++) {
            char c = upperSql.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && upperSql.startsWith("ORDER BY", i)) {
                return i;
            }
        }
        return -1;
    }


    private static boolean isOracle12cOrAbove(String version) {
        if (version == null || version.isEmpty()) {
            return false;
        }

        try {
            // 提取版本号的主部分 e.g., "19" from "Oracle Database 19c EnterpriseE Edition Release 19.0.0.0.0 - Production"
            String releasePart = version.split("Release")[1].trim();
            int majorVersion = Integer.parseInt(releasePart.split("\\.")[0]);
            return majorVersion >= 12;
        } catch (Exception e) {
            // 解析失败，默认不支持新语法
            return false;
        }
    }


    public static String rename(DbTypeEnum dbType, String name) {
        if (DatasourceUtils.mysqlLikeDbType(dbType)) {
            // Each dialect doubles its closing quote inside the name; a]b becomes [a]]b] for SQL
            // Server and my"col becomes "my""col" for the default dialect.
            return "`" + name.replace("`", "``") + "`";
        } else if (dbType == DbTypeEnum.SQLSERVER) {
            return "[" + name.replace("]", "]]") + "]";
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 判定是否为非法filter联动
     *
     * @param operator
     * @return true被禁止的，false，允许的
     */
    public static boolean illegalFilterOprerator(String operator) {
        boolean isIllegal;
        // The operator is trimmed before matching, so " >= " is allowed. Any other text, such as
        // LIKE or IN, is reported as illegal, and a null operator throws NullPointerException.
        switch (operator.trim()) {
            case "=":
            case ">":
            case ">=":
            case "<":
            case "<=":
            case "!=":
            case "<>":
                isIllegal = false;
                break;
            default:
                isIllegal = true;
                break;
        }
        return isIllegal;

    }
}
