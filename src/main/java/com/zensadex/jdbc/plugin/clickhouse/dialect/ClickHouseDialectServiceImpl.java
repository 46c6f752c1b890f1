/*
 * Supplies ClickHouse-specific SQL fragments for query building: backtick quoting of identifiers,
 * schema-qualified table references with aliases, and FULL OUTER JOIN clauses whose ON conditions
 * come from a join relationship's field pairs. genFullJoinClause composes buildTableClause and
 * buildJoinCondition, and both of those pass every name through quoteIdentifier.
 */
package com.zensadex.jdbc.plugin.clickhouse.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * ClickHouseDialectServiceImpl：ClickHouse SQL 方言实现
 *
 */
public class ClickHouseDialectServiceImpl implements SqlDialectService {

    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        return Set.of();
    }

    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship, TableMeta source, TableMeta target, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String targetClause = buildTableClause((target));
        String joinCondition = buildJoinCondition(relationship, source, target);
        // The clause starts with a space so it can be appended straight after the preceding FROM
        // or JOIN text.
        return String.format(" FULL OUTER JOIN %s ON %s", targetClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        return tableName;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        if (identifier == null) {
            return "`" + identifier + "`";
        }
        // Backslashes are doubled before backticks are escaped, so the backslash put in front of a
        // backtick is not doubled again; a`b becomes `a\`b`.
        return "`" + identifier.replace("\\", "\\\\").replace("`", "\\`") + "`";
    }

    @Override
    public String defaultSchema() {
        return "default";
    }

    public String buildTableClause(TableMeta table) {
        // Schema, table and alias are each quoted separately: schema default, table orders and
        // alias o give `default`.`orders` AS `o`.
        return String.format("%s.%s AS %s", quoteIdentifier(table.getSchemaName()), quoteIdentifier(table.getTableName()), quoteIdentifier(table.getTableAlias()));
    }

    public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
        // Each join field becomes one comparison between the source and target aliases, and
        // comparisons are joined with AND; the operator is inserted as given, unquoted, so id =
        // order_id renders as `s`.`id` = `t`.`order_id`.
        return relationship.getJoinFields().stream()
            .map(f -> String.format("%s.%s %s %s.%s", quoteIdentifier(source.getTableAlias()), quoteIdentifier(f.getSrcTableField()), f.getOperator(), quoteIdentifier(target.getTableAlias()), quoteIdentifier(f.getTgtTableField())))
            .collect(Collectors.joining(" AND "));
    }
}
