/*
 * Renders StarRocks SQL fragments: backtick-quoted identifiers, an empty default schema, and a
 * full outer join. The full join is written as a LEFT JOIN onto a derived table, which is the
 * UNION of a LEFT JOIN and a RIGHT JOIN of the two tables. genFullJoinAlias supplies a unique
 * alias for that derived table. handleFullJoinFields builds the shared select list, and
 * buildTableClause and buildJoinCondition render its FROM and ON parts.
 */
package com.zensadex.jdbc.plugin.starrocks.dialect;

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
 * StarRocks SQL方言实现类
 * 提供StarRocks特有的SQL语法支持
 */
public class StarRocksDialectServiceImpl implements SqlDialectService {

    /**
     * Fields of the two joined tables keep their clause, while fields of every other table become
     * NULL placeholders under their alias, so each UNION branch has the same columns. For example,
     * with t1 as source, t2 as target and t3 as a third table, the result is t1's and t2's clauses
     * followed by "NULL as" t3's alias. The LinkedHashSet keeps first-seen order and drops
     * repeated strings.
     */
    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId,
                                      Map<String, Set<QuotedField>> tableFields) {
        return Stream.concat(
                        tableFields.entrySet().stream()
                                .filter(e -> srcTableId.equals(e.getKey()) ||
                                        tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream()
                                        .map(QuotedField::getClause)),
                        tableFields.entrySet().stream()
                                .filter(e -> !srcTableId.equals(e.getKey()) &&
                                        !tgtTableId.equals(e.getKey()))
                                .flatMap(e -> e.getValue().stream()
                                        .map(f -> String.format("NULL as %s", f.getAlias())))
                )
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship,
                              TableMeta source, TableMeta target,
                              Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String sourceClause = buildTableClause(source);
        String targetClause = buildTableClause(target);
        String joinCondition = buildJoinCondition(relationship, source, target);

        // The ON clause for the outer LEFT JOIN compares the source table's fields with the
        // same-named columns of the derived table. unionAlias is inserted unquoted, so it must
        // arrive already quoted, as genFullJoinAlias returns it. The select list must also yield
        // columns under the source field names.
        String unionConditions = relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()),
                        quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        unionAlias,
                        quoteIdentifier(f.getSrcTableField())))
                .collect(Collectors.joining(" AND "));

        // One field set is reused for both branches, so their column count and order match, as
        // UNION requires.
        Set<String> fullJoinFields = handleFullJoinFields(source.getTableId(), target.getTableId(), tableSelectFieldsMap);

        // UNION rather than UNION ALL removes duplicate rows. A matched pair comes out of both
        // branches but appears once in the derived table.
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) AS %s ON %s",
                String.join(", ", fullJoinFields),
                sourceClause,
                targetClause,
                joinCondition,
                String.join(", ", fullJoinFields),
                sourceClause,
                targetClause,
                joinCondition,
                unionAlias,
                unionConditions
        );
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // The first 8 characters of a random UUID string are hex digits, so table orders gives an
        // alias like `orders_union_3f9a0c1b` that differs per call.
        return quoteIdentifier(tableName + "_union_" +
                UUID.randomUUID().toString().substring(0, 8));
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded backticks are doubled, so a`b becomes `a``b`. A null identifier renders as the
        // text null inside backticks.
        return "`" + (identifier == null ? null : identifier.replace("`", "``")) + "`";
    }

    @Override
    public String defaultSchema() {
        // An empty schema name makes buildTableClause omit the schema prefix.
        return "";
    }

    public String buildTableClause(TableMeta table) {
        // Renders as `schema`.`table` AS `alias`, or `table` AS `alias` for an empty schema name,
        // and relies on a non-null schema name.
        String schema = table.getSchemaName();
        return String.format("%s%s AS %s",
                "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias())
        );
    }

    public String buildJoinCondition(JoinRelationship relationship,
                                      TableMeta source, TableMeta target) {
        // Produces one comparison per join field, joined by AND, for example `s`.`id` = `t`.`sid`.
        // The operator is inserted as given, and an empty field list yields an empty string.
        return relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()),
                        quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        quoteIdentifier(target.getTableAlias()),
                        quoteIdentifier(f.getTgtTableField())))
                .collect(Collectors.joining(" AND "));
    }
}
