/*
 * Parses one SQL query with Calcite, using a lexical policy chosen from the database type, and
 * walks the parse tree to list either the tables it reads or the column references it holds.
 * extractTableInfo drops a trailing semicolon, unwraps a root ORDER BY, then gathers tables from
 * the FROM tree and from subqueries in WHERE and the select list. extractTableInfoRecursive and
 * extractSubqueryTableInfo call each other for this. extractMetadata first builds an
 * alias-to-table map from the outermost FROM, then visits the tree and resolves each two-part
 * identifier's prefix against that map. Both entry points turn a parse failure into a
 * CalciteException whose message formatErrMsg may rewrite.
 */
package com.zensadex.tools.calcite.service;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.tools.calcite.exception.CalciteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;
import org.apache.calcite.config.Lex;
import org.apache.calcite.sql.SqlAsOperator;
import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlDataTypeSpec;
import org.apache.calcite.sql.SqlDynamicParam;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlIntervalQualifier;
import org.apache.calcite.sql.SqlJoin;
import org.apache.calcite.sql.SqlLiteral;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.SqlOrderBy;
import org.apache.calcite.sql.SqlSelect;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.util.SqlVisitor;

public class SqlMetadataExtractor {

    /**
     * Runs extractMetadata on a sample query under the MySQL type and prints each entry as "table:
     * column, alias", with "unknown" and "no alias" standing in for nulls, then the whole list;
     * exceptions are printed, not rethrown.
     */
    public static void main(String[] args) {
        try {
            String sql = "SELECT \n" +
                "    emp.employee_id,\n" +
                "    emp.first_name,\n" +
                "    emp.last_name,\n" +
                "    dept.department_name,\n" +
                "    loc.city,\n" +
                "    country.country_name,\n" +
                "    (SELECT manager.first_name + ' ' + manager.last_name \n" +
                "     FROM employees manager \n" +
                "     WHERE manager.employee_id = emp.manager_id) AS manager_name,\n" +
                "    (SELECT COUNT(*) \n" +
                "     FROM job_history jh \n" +
                "     WHERE jh.employee_id = emp.employee_id) AS job_changes\n" +
                "FROM (\n" +
                "    SELECT * FROM employees \n" +
                "    WHERE hire_date > '2020-01-01'\n" +
                ") emp\n" +
                "INNER JOIN departments dept ON emp.department_id = dept.department_id\n" +
                "INNER JOIN locations loc ON dept.location_id = loc.location_id\n" +
                "INNER JOIN countries country ON loc.country_id = country.country_id\n" +
                "WHERE dept.department_id IN (\n" +
                "    SELECT department_id \n" +
                "    FROM departments \n" +
                "    WHERE manager_id IN (\n" +
                "        SELECT employee_id \n" +
                "        FROM employees \n" +
                "        WHERE salary > (\n" +
                "            SELECT AVG(salary) FROM employees\n" +
                "        )\n" +
                "    )\n" +
                ")\n" +
                "ORDER BY emp.last_name, emp.first_name\n";



            List<ColumnInfo> metadata = extractMetadata(sql, DbTypeEnum.MYSQL);
            for (ColumnInfo column : metadata) {
                System.out.println((column.getTableName() != null ? column.getTableName() : "unknown") +
                        ": " + column.getColumnName() + ", " + (column.getTableAlias() != null ? column.getTableAlias() : "no alias"));
            }
            System.out.println(metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Captures, in groups 1 to 3, the offending token, the line and the column from Calcite's
     * "Encountered ... Was expecting one of" parse message, for formatErrMsg to reuse.
     */
    private static final Pattern PATTERN_ENCOUNTERED_ERROR =
            Pattern.compile("Encountered\\s+\"([^\"]+)\"\\s+at\\s+line\\s+(\\d+),\\s+column\\s+(\\d+)\\.\\s+Was expecting one of");

    /**
     * The chosen Lex sets identifier quoting and casing for the parser; any type not listed throws
     * UnsupportedOperationException, so both entry points fail before parsing for it.
     */
    private static Lex getLex(DbTypeEnum dbType) {
        Lex lex;
        switch (dbType) {
            case MYSQL:
            case MARIADB:
            case DORIS:
            case SELECTDB:
            case STARROCKS:
            case TIDB:
            case POLARMYSQL:
            case POLARX:
            case TDSQLMYSQL:
            case TDSQLC:
            case AMAZONMYSQL:
            case TDENGINE:
                lex = Lex.MYSQL;
                break;
            case POSTGRESQL:
            case KINGBASE:
            case TIMESCALEDB:
            case POLARPOSTGRESQL:
            case TDSQLA:
            case TDSQLPOSTGRESQL:
            case AMAZONPOSTGRESQL:
            case DUCKDB:
            case IOTDB:
                lex = Lex.MYSQL_ANSI;
                break;
            case ORACLE:
            case DM:
                lex = Lex.ORACLE;
                break;
            case SQLSERVER:
                lex = Lex.SQL_SERVER;
                break;
            case IBMDB2:
            case CLICKHOUSE:
                lex = Lex.BIG_QUERY;
                break;
            default:
                throw new UnsupportedOperationException("未实现的方言: " + dbType);
        }
        return lex;
    }


    /**
     * Entries come in the order found: FROM tree first, then WHERE subqueries, then select-list
     * subqueries, and repeats are kept. Only a SELECT, bare or under ORDER BY, yields entries; any
     * other root kind returns an empty list.
     */
    public static List<SqlMetadataExtractor.TableInfo> extractTableInfo(String sql, DbTypeEnum dbType) throws Exception {

        // Only a semicolon that is the very last character is removed; with trailing whitespace
        // after it, the semicolon stays and reaches the parser. A null sql throws
        // NullPointerException here.
        if (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        Lex lex = getLex(dbType);
        SqlParser.Config parserConfig = SqlParser.config().withLex(lex);
        SqlParser parser = SqlParser.create(sql, parserConfig);
        SqlNode node;
        try {
            node = parser.parseQuery();
        } catch (Exception e) {
            String message = formatErrMsg(lex, e);
            throw new CalciteException(message);
        }

        List<TableInfo> tables = new ArrayList<>();

        // Only the inner query is scanned from here on; the ORDER BY list holds no tables for this
        // method.
        if (node instanceof SqlOrderBy) {
            SqlOrderBy orderBy = (SqlOrderBy) node;
            node = orderBy.query;
        }

        if (node instanceof SqlSelect) {
            SqlSelect select = (SqlSelect) node;

            // 处理FROM子句
            SqlNode fromNode = select.getFrom();
            if (fromNode != null) {
                extractTableInfoRecursive(fromNode, tables);
            }

            // 处理WHERE子句中的子查询
            SqlNode whereNode = select.getWhere();
            if (whereNode != null) {
                extractSubqueryTableInfo(whereNode, tables);
            }

            // 处理SELECT列表中的子查询
            SqlNodeList selectList = select.getSelectList();
            if (selectList != null) {
                for (SqlNode selectItem : selectList) {
                    // Only call items are searched, such as an aliased scalar subquery (an AS
                    // call) or an expression; plain identifiers and other non-call items are
                    // passed over.
                    if (selectItem instanceof SqlBasicCall) {
                        extractSubqueryTableInfo(selectItem, tables);
                    }
                }
            }
        }
        return tables;
    }

    /**
     * Returns null when the exception has no message, so the CalciteException then carries none.
     * On a match, the whole message is replaced by a hint naming the token, the quote string of
     * the lex, the line and the column; under Lex.MYSQL the quote shown is a back-tick. Without a
     * match, the raw message is returned.
     */
    private static String formatErrMsg(Lex lex, Exception e) {
        String errMsg = e.getMessage();
        if (errMsg == null) {
            return null;
        }

        Matcher matcher = PATTERN_ENCOUNTERED_ERROR.matcher(errMsg);
        if (matcher.find()) {
            String keyword = matcher.group(1);
            int lineNumber = Integer.parseInt(matcher.group(2));
            int columnNumber = Integer.parseInt(matcher.group(3));

            errMsg = String.format("关键字：[%s] 请使用标识符 %s 包裹: %d行，%d列",
                    keyword, lex.quoting.string, lineNumber, columnNumber);
        }
        return errMsg;
    }

    /**
     * Handles a FROM-shaped node and appends to tables in source order. A join goes left then
     * right. An aliased table keeps its last name part. A derived table adds a "(subquery)" entry
     * and then its inner tables. A bare table uses its own name as alias. A SELECT scans its FROM
     * and WHERE. Other calls go to extractSubqueryTableInfo. A join's ON condition is never
     * visited.
     */
    private static void extractTableInfoRecursive(SqlNode node, List<TableInfo> tables) {

        if (node == null) {
            return;
        }

        if (node instanceof SqlJoin) {
            SqlJoin join = (SqlJoin) node;
            extractTableInfoRecursive(join.getLeft(), tables);
            extractTableInfoRecursive(join.getRight(), tables);
        } else if (node instanceof SqlBasicCall) {
            SqlBasicCall call = (SqlBasicCall) node;
            if (call.getOperator() instanceof SqlAsOperator) {
                SqlNode tableNode = call.operand(0);
                SqlNode aliasNode = call.operand(1);
                // Only the last name part of the identifier is kept, so a schema-qualified name
                // such as s.t gives "t".
                if (tableNode instanceof SqlIdentifier && aliasNode instanceof SqlIdentifier) {
                    SqlIdentifier tableId = (SqlIdentifier) tableNode;
                    SqlIdentifier aliasId = (SqlIdentifier) aliasNode;
                    String tableName = tableId.names.get(tableId.names.size() - 1);
                    String tableAlias = aliasId.getSimple();
                    TableInfo tableInfo = new TableInfo(tableName, tableAlias);
                    tables.add(tableInfo);
                } else if (tableNode instanceof SqlSelect && aliasNode instanceof SqlIdentifier) {
                    SqlIdentifier aliasId = (SqlIdentifier) aliasNode;
                    TableInfo tableInfo = new TableInfo("(subquery)", aliasId.getSimple());
                    tables.add(tableInfo);
                    // Inner tables follow the placeholder, so "(SELECT * FROM employees) emp"
                    // gives ("(subquery)", "emp") and then ("employees", "employees").
                    extractTableInfoRecursive(tableNode, tables);
                }
            } else {
                // 处理其他类型的SqlBasicCall
                extractSubqueryTableInfo(call, tables);
            }
        } else if (node instanceof SqlIdentifier) {
            SqlIdentifier tableId = (SqlIdentifier) node;
            String tableName = tableId.names.get(tableId.names.size() - 1);
            TableInfo tableInfo = new TableInfo(tableName, tableName);
            tables.add(tableInfo);
        } else if (node instanceof SqlSelect) {
            // 处理子查询
            SqlSelect subSelect = (SqlSelect) node;
            SqlNode fromNode = subSelect.getFrom();
            if (fromNode != null) {
                extractTableInfoRecursive(fromNode, tables);
            }
            // No null check is needed, because extractSubqueryTableInfo returns at once on a null
            // WHERE.
            extractSubqueryTableInfo(subSelect.getWhere(), tables);
        }
    }

    /**
     * Walks an expression and hands each SELECT it meets to extractTableInfoRecursive, which calls
     * back here for that SELECT's WHERE. Nested IN and scalar subqueries are reached at any depth
     * this way. Leaf nodes add nothing.
     */
    private static void extractSubqueryTableInfo(SqlNode node, List<TableInfo> tables) {
        if (node == null) {
            return;
        }

        node.accept(new SqlVisitor<Void>() {
            @Override
            public Void visit(SqlLiteral literal) {
                return null;
            }

            @Override
            public Void visit(SqlCall call) {
                if (call instanceof SqlSelect) {
                    extractTableInfoRecursive((SqlSelect) call, tables);
                } else {
                    // For a call such as "x IN (SELECT ...)", operand 1 is the SELECT and is
                    // handed on, while identifier and literal operands end in the no-op visits.
                    call.getOperandList().forEach(operand -> {
                        if (operand != null) {
                            extractSubqueryTableInfo(operand, tables);
                        }
                    });
                }
                return null;
            }

            @Override
            public Void visit(SqlNodeList nodeList) {
                for (SqlNode n : nodeList) {
                    extractSubqueryTableInfo(n, tables);
                }
                return null;
            }

            @Override
            public Void visit(SqlIdentifier id) {
                return null;
            }

            @Override
            public Void visit(SqlDataTypeSpec type) {
                return null;
            }

            @Override
            public Void visit(SqlDynamicParam param) {
                return null;
            }

            @Override
            public Void visit(SqlIntervalQualifier intervalQualifier) {
                return null;
            }
        });
    }

    /**
     * Returns one entry per identifier found in the select lists, the FROM tree and the ORDER BY
     * list, so repeats are kept. Aliases are resolved only against the outermost FROM, which is
     * taken from the SELECT under a root ORDER BY when there is one. An unknown prefix falls back
     * to itself.
     */
    public static List<ColumnInfo> extractMetadata(String sql, DbTypeEnum dbType) throws Exception {
        // Unlike extractTableInfo, no trailing semicolon is stripped before parsing here.
        Lex lex = getLex(dbType);
        SqlParser.Config parserConfig = SqlParser.config().withLex(lex);
        SqlParser parser = SqlParser.create(sql, parserConfig);
        SqlNode node;
        try {
            node = parser.parseQuery();
        } catch (Exception e) {
            String message = formatErrMsg(lex, e);
            throw new CalciteException(message);
        }

        List<ColumnInfo> result = new ArrayList<>();
        // Keys are aliases, or bare table names. Values are the last name part of the table, or
        // "(subquery)" for a derived table. A later put for the same key overwrites an earlier
        // one.
        Map<String, String> aliasToTableMap = new HashMap<>();
        List<String> directTableNames = new ArrayList<>();

        // Build alias to table mapping
        SqlNode queryNode = node instanceof SqlOrderBy ? ((SqlOrderBy) node).query : node;
        if (queryNode instanceof SqlSelect) {
            SqlSelect select = (SqlSelect) queryNode;
            SqlNode fromNode = select.getFrom();
            if (fromNode != null) {
                buildAliasMapRecursive(fromNode, aliasToTableMap, directTableNames);
            }
        }

        // Visit the SQL node to extract columns
        node.accept(new SqlVisitor<List<ColumnInfo>>() {
            @Override
            public List<ColumnInfo> visit(SqlLiteral literal) {
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlCall call) {
                // Only the select list and FROM of a SELECT are visited, never WHERE, GROUP BY or
                // HAVING. Identifiers inside function calls such as emp.a + 1 are also not
                // reached, because other calls, except AS, return without visiting their operands.
                if (call instanceof SqlSelect) {
                    SqlSelect select = (SqlSelect) call;
                    // Select-list entries come before FROM entries. Table names in FROM are
                    // one-part identifiers, so "INNER JOIN departments dept" also adds an entry
                    // with a null table and column "departments".
                    select.getSelectList().accept(this);
                    if (select.getFrom() != null) {
                        select.getFrom().accept(this);
                    }
                } else if (call instanceof SqlJoin) {
                    SqlJoin join = (SqlJoin) call;
                    join.getLeft().accept(this);
                    join.getRight().accept(this);
                } else if (call instanceof SqlOrderBy) {
                    SqlOrderBy orderBy = (SqlOrderBy) call;
                    if (orderBy.query != null) {
                        orderBy.query.accept(this);
                    }
                    if (orderBy.orderList != null) {
                        // ORDER BY entries are added last. In the sample, emp.last_name gives
                        // table "(subquery)", alias "emp", column "last_name", because emp aliases
                        // a derived table.
                        orderBy.orderList.accept(this);
                    }
                } else if (call.getOperator() instanceof SqlAsOperator) {
                    // Only operand 0 is visited, so alias names such as manager_name add no entry.
                    // A scalar subquery under AS is entered as a SELECT, but its prefixes resolve
                    // only against the outer map.
                    call.operand(0).accept(this);
                }
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlNodeList nodeList) {
                for (SqlNode node : nodeList) {
                    node.accept(this);
                }
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlIdentifier id) {
                // With dept mapped to departments, dept.department_name gives (departments, dept,
                // department_name); an unmapped prefix x in x.c gives (x, x, c).
                if (id.names.size() == 2) {
                    String prefix = id.names.get(0);
                    String columnName = id.names.get(1);
                    if (aliasToTableMap.containsKey(prefix)) {
                        String tableName = aliasToTableMap.get(prefix);
                        result.add(new ColumnInfo(tableName, prefix, columnName));
                    } else if (directTableNames.contains(prefix)) {
                        result.add(new ColumnInfo(prefix, prefix, columnName));
                    } else {
                        // 可能是子查询的别名
                        result.add(new ColumnInfo(prefix, prefix, columnName));
                    }
                } else if (id.names.size() == 1) {
                    // A one-part name has no known table, so both table and alias are null.
                    result.add(new ColumnInfo(null, null, id.names.get(0)));
                } else if (id.names.size() == 3) {
                    // For a three-part name a.b.c, part 1 is stored as the table and part 2 as the
                    // column. For example, s.t.c gives table "t" and column "c".
                    result.add(new ColumnInfo(id.names.get(1), id.names.get(1), id.names.get(2)));
                }
                // Identifiers with four or more parts add no entry.
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlDataTypeSpec sqlDataTypeSpec) {
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlDynamicParam sqlDynamicParam) {
                return result;
            }

            @Override
            public List<ColumnInfo> visit(SqlIntervalQualifier sqlIntervalQualifier) {
                return result;
            }
        });

        return result;
    }

    /**
     * Follows the same FROM walk as extractTableInfoRecursive but fills the map instead, and never
     * looks into WHERE or non-AS calls. An aliased derived table maps to "(subquery)" and is not
     * descended into, so in the sample the employees table inside emp gets no key. Only an
     * un-aliased SELECT has its FROM walked.
     */
    private static void buildAliasMapRecursive(SqlNode node, Map<String, String> aliasMap, List<String> directTableNames) {
        if (node == null) {
            return;
        }

        if (node instanceof SqlJoin) {
            SqlJoin join = (SqlJoin) node;
            buildAliasMapRecursive(join.getLeft(), aliasMap, directTableNames);
            buildAliasMapRecursive(join.getRight(), aliasMap, directTableNames);
        } else if (node instanceof SqlBasicCall) {
            SqlBasicCall call = (SqlBasicCall) node;
            if (call.getOperator() instanceof SqlAsOperator) {
                SqlNode tableNode = call.operand(0);
                SqlNode aliasNode = call.operand(1);
                if (tableNode instanceof SqlIdentifier && aliasNode instanceof SqlIdentifier) {
                    SqlIdentifier tableId = (SqlIdentifier) tableNode;
                    String tableName = tableId.names.get(tableId.names.size() - 1);
                    String alias = ((SqlIdentifier) aliasNode).getSimple();
                    // If two tables share an alias, the one met later in the join order wins.
                    aliasMap.put(alias, tableName);
                } else if (tableNode instanceof SqlSelect && aliasNode instanceof SqlIdentifier) {
                    String alias = ((SqlIdentifier) aliasNode).getSimple();
                    aliasMap.put(alias, "(subquery)");
                }
            }
        } else if (node instanceof SqlIdentifier) {
            SqlIdentifier tableId = (SqlIdentifier) node;
            String tableName = tableId.names.get(tableId.names.size() - 1);
            // A bare table is keyed by its own name and also listed in directTableNames, so "FROM
            // employees" makes the prefix employees resolve to employees.
            aliasMap.put(tableName, tableName);
            directTableNames.add(tableName);
        } else if (node instanceof SqlSelect) {
            // 处理子查询的FROM子句
            SqlSelect subSelect = (SqlSelect) node;
            SqlNode fromNode = subSelect.getFrom();
            if (fromNode != null) {
                buildAliasMapRecursive(fromNode, aliasMap, directTableNames);
            }
        }
    }

    /**
     * Lombok supplies the accessors, while the explicit equals, hashCode and toString replace its
     * generated ones. Equality uses only tableName and tableAlias and needs tableName to be
     * non-null. aliasIndex is never set by the constructor and is ignored by equality and
     * printing.
     */
    @Data
    public static class TableInfo {
        private Integer aliasIndex;
        private String tableName;
        private String tableAlias;

        public TableInfo(String tableName, String tableAlias) {
            this.tableName = tableName;
            this.tableAlias = tableAlias;
        }

        @Override
        public String toString() {
            // A null alias prints as empty quotes rather than "null".
            return String.format("{tableName: '%s', tableAlias: '%s'}",
                    tableName, tableAlias != null ? tableAlias : "");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            TableInfo tableInfo = (TableInfo) obj;
            return tableName.equals(tableInfo.tableName) &&
                    (tableAlias != null ? tableAlias.equals(tableInfo.tableAlias) : tableInfo.tableAlias == null);
        }

        @Override
        public int hashCode() {
            return tableName.hashCode() + (tableAlias != null ? tableAlias.hashCode() : 0);
        }
    }

    /**
     * Lombok generates equality over all three fields, and toString is replaced. tableName and
     * tableAlias are null for one-part identifiers, and toString prints them as empty quotes.
     */
    @Data
    public static class ColumnInfo {
        private String tableName;
        private String tableAlias;
        private String columnName;

        public ColumnInfo(String tableName, String tableAlias, String columnName) {
            this.tableName = tableName;
            this.tableAlias = tableAlias;
            this.columnName = columnName;
        }

        @Override
        public String toString() {
            return String.format("{tableName: '%s', tableAlias: '%s', columnName: '%s'}",
                    tableName != null ? tableName : "",
                    tableAlias != null ? tableAlias : "",
                    columnName);
        }
    }
}
