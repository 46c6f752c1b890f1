/*
 * Builds MySQL-style SQL fragments for PolarX: backtick-quoted identifiers, table clauses with an
 * optional schema, AND-joined join conditions and an emulated full outer join. genFullJoinClause
 * builds the full join from buildTableClause and buildJoinCondition for both sides and one select
 * list from handleFullJoinFields. It then wraps a LEFT JOIN and a RIGHT JOIN in a UNION named by
 * unionSelectAlias. No state is kept between calls.
 */
package com.zensadex.jdbc.plugin.polarx.dialect;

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

public class PolarxDialectServiceImpl implements SqlDialectService {


    /**
     * Produces the select list shared by both halves of the union: the clauses of the two joined
     * tables, then NULL as alias for every field of any other table, so both halves yield the same
     * columns. The LinkedHashSet keeps that order and drops identical strings.
     */
    public Set<String> handleFullJoinFields(String selLeftTableId,String selRightTableId,Map<String, Set<QuotedField>> tabName2SelectItemMap){
        return Stream.concat(
                tabName2SelectItemMap.entrySet().stream()
                        .filter(e -> selLeftTableId.equals(e.getKey()) || selRightTableId.equals(e.getKey()))
                        .flatMap(e -> e.getValue().stream()
                                .map(QuotedField::getClause)),
                tabName2SelectItemMap.entrySet().stream()
                        .filter(e -> !selLeftTableId.equals(e.getKey()) && !selRightTableId.equals(e.getKey()))
                        .flatMap(e -> e.getValue().stream()
                                .map(field -> String.format("NULL as %s", field.getAlias())))
        ).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public String genFullJoinClause(String quotedAlias,String unionSelectAlias,JoinRelationship joinRelationship,TableMeta leftTable,TableMeta rightTable, Map<String, Set<QuotedField>> tabName2SelectItemMap){
        String leftTableClause = buildTableClause(leftTable);
        String rightTableClause = buildTableClause(rightTable);
        String condition = buildJoinCondition(joinRelationship, leftTable, rightTable);

        // Links the union back to the outer query: each join field compares the left alias column
        // with the union column of the same source field name, e.g. `o`.`id` = u.`id`, joined with
        // AND, with unionSelectAlias inserted as given.
        String condition2 = joinRelationship.getJoinFields().stream().map(field -> String.format(
                "%s.%s %s %s.%s",
                quoteIdentifier(leftTable.getTableAlias()),
                quoteIdentifier(field.getSrcTableField()),
                field.getOperator(),
                unionSelectAlias,
                quoteIdentifier(field.getSrcTableField())
        )).collect(Collectors.joining(" AND "));

        Set<String> selItems = handleFullJoinFields(leftTable.getTableId(),rightTable.getTableId(),tabName2SelectItemMap);

        // 添加LEFT JOIN FULL子句
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) AS %s ON %s",
                String.join(", ", selItems),leftTableClause,rightTableClause,condition,
                String.join(", ", selItems), leftTableClause, rightTableClause, condition,
                unionSelectAlias, condition2
        );
    }

    public String genFullJoinAlias(String quotedAlias) {
        // For alias t the result is `t_union_` plus the first eight characters of a random UUID,
        // which makes a clash between repeated full joins unlikely.
        return quoteIdentifier(quotedAlias + "_union_" + UUID.randomUUID().toString().substring(0, 8));
    }

    public String quoteIdentifier(String identifier) {
        if (identifier == null) {
            return "`" + identifier + "`";
        }
        // Embedded backticks are doubled, so a`b becomes `a``b`.
        return "`" + identifier.replace("`", "``") + "`";
    }

    public String defaultSchema(){
        return "";
    }

    public String buildTableClause(TableMeta table) {
        String schema = table.getSchemaName();
        // An empty schema drops the prefix: schema s, table orders and alias o give `s`.`orders`
        // AS `o`, while schema "" gives `orders` AS `o`.
        return String.format("%s%s AS %s",
                "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias()));
    }

    public String buildJoinCondition(JoinRelationship rel, TableMeta left, TableMeta right) {
        // Each join field becomes leftAlias.srcField operator rightAlias.tgtField, all joined with
        // AND; an empty field list gives an empty string.
        return rel.getJoinFields().stream()
                .map(field -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(left.getTableAlias()),
                        quoteIdentifier(field.getSrcTableField()),
                        field.getOperator(),
                        quoteIdentifier(right.getTableAlias()),
                        quoteIdentifier(field.getTgtTableField())))
                .collect(Collectors.joining(" AND "));
    }
}
