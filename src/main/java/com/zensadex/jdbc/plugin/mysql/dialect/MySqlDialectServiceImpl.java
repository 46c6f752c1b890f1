/*
 * Builds MySQL-specific SQL text: backtick-quoted identifiers, table clauses with aliases, and
 * AND-joined join conditions. It also emulates a full outer join. genFullJoinClause builds the
 * table clauses and the join condition, takes its column list from handleFullJoinFields, and wraps
 * a LEFT JOIN UNION RIGHT JOIN inside a derived table. The result is LEFT JOINed on an alias that
 * genFullJoinAlias is meant to supply.
 */
package com.zensadex.jdbc.plugin.mysql.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MySqlDialectServiceImpl implements SqlDialectService {


    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        // Source and target fields keep their select clause, and every other table's field becomes
        // "NULL as alias". Source and target clauses come first, each group in map order, and the
        // LinkedHashSet drops duplicate strings. For example, with src=a, tgt=b and fields a:[x],
        // b:[y], c:[z], the result is [x clause, y clause, "NULL as z alias"].
        return Stream.concat(
                        tableFields.entrySet().stream()
                                .filter(e -> srcTableId.equals(e.getKey()) || tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream().map(QuotedField::getClause)),
                        tableFields.entrySet().stream()
                                .filter(e -> !srcTableId.equals(e.getKey()) && !tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream().map(f ->
                                        String.format("NULL as %s", f.getAlias())))
                )
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public String genFullJoinClause(String prevTable,
                                    String unionAlias,
                                    JoinRelationship relationship,
                                    TableMeta source,
                                    TableMeta target,
                                    Map<String, Set<QuotedField>> tableSelectFieldsMap) {

        String sourceClause = buildTableClause(source);
        String targetClause = buildTableClause(target);
        String joinCondition = buildJoinCondition(relationship, source, target);

        // Pairs each source field with the column of the same name in the derived table. With
        // source alias t1, field id, operator = and unionAlias `u`, this gives "`t1`.`id` =
        // `u`.`id`". unionAlias is inserted as given, so it must already be quoted.
        String unionConditions = relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()),
                        quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        unionAlias,
                        quoteIdentifier(f.getSrcTableField()))
                ).collect(Collectors.joining(" AND "));

        Set<String> fullJoinFields = handleFullJoinFields(source.getTableId(), target.getTableId(), tableSelectFieldsMap);

        // Both halves use the same field list and condition, so UNION sees matching column counts.
        // UNION removes duplicate rows, so matched pairs produced by both halves appear only once.
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) " +
                        "UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) " +
                        "AS %s ON %s",
                String.join(", ",fullJoinFields), sourceClause, targetClause, joinCondition,
                String.join(", ",fullJoinFields), sourceClause, targetClause, joinCondition,
                unionAlias, unionConditions
        );
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // Adds the first 8 characters of a random UUID, for example "orders" becomes
        // `orders_union_1a2b3c4d`, so repeated full joins on one table get different aliases.
        return quoteIdentifier(tableName + "_union_" + UUID.randomUUID().toString().substring(0, 8));
    }

    public String quoteIdentifier(String identifier) {
        // backticks inside the name are doubled so the identifier cannot break out of its quotes
        String escaped = identifier == null ? null : identifier.replace("`", "``");
        return "`" + escaped + "`";
    }

    @Override
    public String defaultSchema() {
        // An empty schema is returned; buildTableClause then omits the schema qualifier.
        return "";
    }

    @Override
    public String buildTableClause(TableMeta table) {
        String schema = table.getSchemaName();
        // Only an exactly empty schema drops the qualifier. Schema s, table t and alias a give
        // `s`.`t` AS `a`.
        return String.format("%s%s AS %s",
                "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias()));
    }

    @Override
    public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
        // Each join field becomes source.srcField op target.tgtField, joined with AND. The
        // operator is inserted unquoted, and an empty field list gives an empty string.
        return relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()),
                        quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        quoteIdentifier(target.getTableAlias()),
                        quoteIdentifier(f.getTgtTableField())
                ))
                .collect(Collectors.joining(" AND "));
    }

}
