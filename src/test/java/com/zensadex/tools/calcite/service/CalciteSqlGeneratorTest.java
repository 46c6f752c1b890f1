/*
 * Builds one chart query template and feeds it to CalciteSqlGenerator. The template has two
 * labelled columns, a SUM measure, and an optional city grouping sorted by the sum, with a limit
 * of 100. run() creates a throwaway database on a local MariaDB or PostgreSQL server with
 * passwordless users, loads five sales rows, and swaps the quoted work table in the generated SQL
 * for a subquery over those rows. It then executes the SQL and flattens each result row into a
 * pipe-joined string. The tests compare those strings across dialects, and also check Oracle
 * version handling and the exceptions for an unknown dialect and a one-value range filter.
 */
package com.zensadex.tools.calcite.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.tools.calcite.dto.QueryTemplateDTO;
import com.zensadex.tools.calcite.dto.query.ComprehensiveQueryDetailDTO;
import com.zensadex.tools.calcite.dto.query.FilterDTO;
import com.zensadex.tools.calcite.dto.query.GroupDTO;
import com.zensadex.tools.calcite.dto.query.GroupingDTO;
import com.zensadex.tools.calcite.dto.query.MeasureDTO;
import com.zensadex.tools.calcite.dto.query.OrderByDTO;
import com.zensadex.tools.calcite.dto.query.QueryColumnDTO;
import com.zensadex.tools.calcite.exception.CalciteException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Chart SQL as ChartGenSqlService builds it: generated over the work table, which is then
 * replaced by the dataset SQL, and run on the local MariaDB / PostgreSQL.
 */
class CalciteSqlGeneratorTest {

    /**
     * run() finds this name, quoted for the dialect, in the generated SQL and replaces every
     * occurrence with the real data. For that reason the name must not appear anywhere else in the
     * SQL.
     */
    private static final String WORK = "work_t";

    /** SELECT 城市, SUM(金额) ... WHERE 城市 IN (...) GROUP BY 城市 ORDER BY 金额 DESC LIMIT 100 */
    private static QueryTemplateDTO template(String dialect, List<FilterDTO> filters, boolean grouped) {
        ComprehensiveQueryDetailDTO query = new ComprehensiveQueryDetailDTO();
        query.setTable(WORK);
        query.setColumns(new ArrayList<>(List.of(new QueryColumnDTO("city", "VARCHAR", "城市"),
                new QueryColumnDTO("amount", "DECIMAL", "金额"))));
        GroupingDTO grouping = new GroupingDTO();
        // Without grouping, neither groups nor ORDER BY are set, so the SUM measure folds all
        // matching rows into one row, as the second test expects.
        if (grouped) {
            grouping.setGroups(new ArrayList<>(List.of(new GroupDTO("city", 0, "城市"))));
            query.setOrderBy(new ArrayList<>(List.of(new OrderByDTO("金额", 1, "desc"))));
        }
        grouping.setMeasures(List.of(new MeasureDTO("金额", "金额", "sum")));
        query.setGrouping(grouping);
        query.setFilters(filters);
        query.setLimit(100);
        query.setOffset(0);
        QueryTemplateDTO template = new QueryTemplateDTO();
        template.setSqlDialect(dialect);
        template.setComprehensiveQuery(query);
        return template;
    }

    private static FilterDTO cityFilter(String normalType, List<Object> values) {
        // This is a normal-kind filter on the labelled city column. With contain the listed cities
        // are kept and with exclude they are dropped, as the expected sums show.
        return new FilterDTO("城市", "normal", normalType, null, "1", null, values, null);
    }

    private static List<String> run(String baseUrl, String user, String dialect, String quote,
                                    QueryTemplateDTO template) throws Exception {
        // The nanoTime suffix gives each call its own database, and the finally block drops it
        // even when generation or the query throws.
        String db = "calcite_t" + System.nanoTime();
        // MariaDB accepts a URL with no database, but PostgreSQL needs one, so the admin session
        // connects to postgres. The inner connection is closed before the finally runs, which
        // PostgreSQL requires before it can drop the database.
        try (Connection admin = DriverManager.getConnection(baseUrl + (quote.equals("`") ? "" : "postgres"), user, "");
             Statement st = admin.createStatement()) {
            st.execute("CREATE DATABASE " + db);
            try {
                try (Connection conn = DriverManager.getConnection(baseUrl + db, user, "");
                     Statement s = conn.createStatement()) {
                    s.execute("CREATE TABLE sales (city VARCHAR(20), amount DECIMAL(10,2))");
                    // Two rows share the first city (100.5 + 50 = 150.5). 'O''k' stores O'k, and
                    // using it as a filter value checks that the generator escapes quotes.
                    s.execute("INSERT INTO sales VALUES ('上海',100.5),('上海',50),('O''k',30),('北京',200),('广州',10)");
                    String sql = new CalciteSqlGenerator().generateSql(template);
                    String quoted = quote + WORK + quote;
                    // Only the table reference changes; for example `work_t` becomes (SELECT city,
                    // amount FROM sales) AS `work_t`, so aliases in the generated SQL still
                    // resolve.
                    sql = sql.replace(quoted, "(SELECT city, amount FROM sales) AS " + quoted);
                    List<String> rows = new ArrayList<>();
                    try (ResultSet rs = s.executeQuery(sql)) {
                        while (rs.next()) {
                            StringBuilder row = new StringBuilder();
                            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                                Object v = rs.getObject(i);
                                // Decimals are normalised so both servers print the same text:
                                // 150.50 becomes 150.5 and 200.00 becomes 200. Any other value
                                // uses its toString.
                                row.append(i > 1 ? "|" : "").append(v instanceof BigDecimal b ? b.stripTrailingZeros().toPlainString() : v);
                            }
                            rows.add(row.toString());
                        }
                    }
                    return rows;
                }
            } finally {
                st.execute("DROP DATABASE " + db);
            }
        }
    }

    private static List<String> mariadb(QueryTemplateDTO t) throws Exception {
        return run("jdbc:mariadb://127.0.0.1:3306/", "root", "MYSQL", "`", t);
    }

    private static List<String> postgres(QueryTemplateDTO t) throws Exception {
        return run("jdbc:postgresql://127.0.0.1:5432/", "postgres", "POSTGRESQL", "\"", t);
    }

    @Test
    void groupedFilteredOrderedSqlRunsOnMariaDbAndPostgres() throws Exception {
        List<Object> cities = List.of("上海", "O'k", "北京");
        // These are the per-city sums, highest first: 200, then 150.5, then 30. The city holding
        // 10 is not in the contain list.
        List<String> expected = List.of("北京|200", "上海|150.5", "O'k|30");
        assertEquals(expected, mariadb(template("MYSQL", List.of(cityFilter("contain", cities)), true)));
        assertEquals(expected, postgres(template("POSTGRESQL", List.of(cityFilter("contain", cities)), true)));
    }

    @Test
    void excludeAndNumberRangeFiltersWithoutGroupsAggregateToOneRow() throws Exception {
        FilterDTO range = new FilterDTO("金额", "range", null, null, "3", null, List.of(20, 150), null);
        List<FilterDTO> filters = List.of(cityFilter("exclude", List.of("北京")), range);
        // 排除 北京(200) 与 广州(10, 不在 20..150)：100.5 + 50 + 30；PostgreSQL 的 CAST 不得把小数舍入
        assertEquals(List.of("180.5"), mariadb(template("MARIADB", filters, false)));
        // The KINGBASE dialect runs on PostgreSQL here, so its SQL must be valid PostgreSQL.
        assertEquals(List.of("180.5"), postgres(template("KINGBASE", filters, false)));
    }

    @Test
    void oracleBefore12cDropsFetchAndBadInputIsWrapped() {
        QueryTemplateDTO oracle = template("ORACLE", List.of(), true);
        // A 19c version keeps a FETCH clause built from the limit of 100, while an 11g version
        // must produce no FETCH at all.
        oracle.setDatabaseVersion("Oracle Database 19c Release 19.0.0.0.0");
        assertTrue(new CalciteSqlGenerator().generateSql(oracle).contains("FETCH NEXT 100 ROWS ONLY"));
        oracle = template("ORACLE", List.of(), true);
        oracle.setDatabaseVersion("Oracle Database 11g Release 11.2.0.4.0");
        assertFalse(new CalciteSqlGenerator().generateSql(oracle).contains("FETCH"));

        // An unknown dialect name is expected to raise CalciteException, and the test checks that
        // its message contains the phrase shown.
        CalciteException unknown = assertThrows(CalciteException.class,
                () -> new CalciteSqlGenerator().generateSql(template("SQLITE", List.of(), true)));
        assertTrue(unknown.getMessage().contains("不支持的方言"));
        // A range needs two bounds, so a single value is expected to make generation throw
        // CalciteException.
        FilterDTO oneValueRange = new FilterDTO("金额", "range", null, null, "3", null, List.of(1), null);
        assertThrows(CalciteException.class,
                () -> new CalciteSqlGenerator().generateSql(template("MYSQL", List.of(oneValueRange), true)));
    }
}
