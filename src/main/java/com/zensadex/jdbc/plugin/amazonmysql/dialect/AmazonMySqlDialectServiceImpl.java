/*
 * Builds MySQL SQL fragments with backtick-quoted identifiers, including a full outer join built
 * from other join forms. genFullJoinClause combines buildTableClause, buildJoinCondition and
 * handleFullJoinFields into a LEFT JOIN on a derived table. That derived table is the UNION of a
 * LEFT JOIN and a RIGHT JOIN of the same two tables. genFullJoinAlias supplies the already quoted
 * alias that the clause uses for the derived table.
 */
package com.zensadex.jdbc.plugin.amazonmysql.dialect;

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

/**
 * 亚马逊的sql方言
 *
 */
public class AmazonMySqlDialectServiceImpl implements SqlDialectService {

    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId,
                                            Map<String, Set<QuotedField>> tableFields) {
        // Columns from the two joined tables come first as their own clauses, then every other
        // table's columns as NULL under their alias, so both union branches have the same column
        // list. For tables A and B joined while C is also selected, C's field aliased z becomes
        // "NULL as z". The LinkedHashSet keeps this order and drops repeated strings.
        return Stream.concat(
                        tableFields.entrySet().stream()
                                .filter(e -> srcTableId.equals(e.getKey()) || tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream()
                                        .map(QuotedField::getClause)),
                        tableFields.entrySet().stream()
                                .filter(e -> !srcTableId.equals(e.getKey()) && !tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream()
                                        .map(f -> String.format("NULL as %s", f.getAlias())))
                )
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship, TableMeta source, TableMeta target,
                                    Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        // 动态构建两侧表结构
        String sourceClause = buildTableClause(source);
        String targetClause = buildTableClause(target);
        String joinCondition = buildJoinCondition(relationship, source, target);

        // 构建动态过滤条件
        String unionConditions = relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()), quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        unionAlias, quoteIdentifier(f.getSrcTableField())
                ))
                .collect(Collectors.joining(" AND "));

        Set<String> fullJoinFields = handleFullJoinFields(source.getTableId(), target.getTableId(), tableSelectFieldsMap);
        // With source s, target t, condition c and alias u this yields LEFT JOIN ((SELECT f FROM s
        // LEFT JOIN t ON c) UNION (SELECT f FROM s RIGHT JOIN t ON c)) AS u ON cond. UNION removes
        // duplicate rows, so a row matched on both sides appears once.
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) AS %s ON %s",
                String.join(", ", fullJoinFields),
                sourceClause, targetClause, joinCondition,
                String.join(", ", fullJoinFields),
                sourceClause, targetClause, joinCondition,
                unionAlias, unionConditions
        );
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // The first 8 characters of a random UUID make the alias unique per call; for example
        // "orders" becomes `orders_union_` followed by 8 hex characters, all quoted.
        return quoteIdentifier(tableName + "_union_" + UUID.randomUUID().toString().substring(0, 8));
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded backticks are doubled, so a`b becomes `a``b`; a null identifier becomes `null`
        // through String.valueOf.
        return "`" + String.valueOf(identifier).replace("`", "``") + "`";
    }

    @Override
    public String defaultSchema() {
        // The empty default matches the check in buildTableClause, which then writes no schema
        // prefix.
        return "";
    }

    /**
     * 构建表结构子句
     */
    public String buildTableClause(TableMeta table) {
        String schema = table.getSchemaName();
        // For schema "sales", table "orders" and alias "o" this gives `sales`.`orders` AS `o`.
        return String.format("%s%s AS %s",
                "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias())
        );
    }

    /**
     * 构建关联条件
     */
    public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
        // Each join field becomes srcAlias.srcField operator tgtAlias.tgtField, and the parts are
        // joined with AND. The operator is inserted as given without quoting, and an empty field
        // list gives an empty string.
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
