/*
 * Builds IoTDB SQL text for table references, join conditions and a full outer join made from
 * other joins. The full join is a UNION of a LEFT JOIN and a RIGHT JOIN between the two tables,
 * wrapped as a derived table and left-joined on the source table's join fields. Every identifier
 * goes through quoteIdentifier. genFullJoinAlias makes a quoted random alias of the form
 * genFullJoinClause takes as unionAlias.
 */
package com.zensadex.jdbc.plugin.iotdb.dialect;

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

public class IotDbDialectServiceImpl implements SqlDialectService {

    /**
     * Builds the select list used by both halves of the UNION. Fields of the source and target
     * tables keep their clause, and fields of every other table become NULL columns, so both
     * SELECTs have the same columns. Example: src=A, tgt=B, map {A:[a.x], B:[b.y], C:[alias z]}
     * gives "a.x clause", "b.y clause", "NULL as z". The alias is inserted unquoted.
     */
    public Set<String> handleFullJoinFields(String src, String tgt, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        Set<String> fullJoinFields = Stream.concat(tableSelectFieldsMap.entrySet().stream()
                        .filter(entry -> src.equals(entry.getKey()) || tgt.equals(entry.getKey()))
                        .flatMap(entry -> entry.getValue().stream()
                                .map(QuotedField::getClause)),
                tableSelectFieldsMap.entrySet().stream()
                        .filter(entry -> !src.equals(entry.getKey()) && !tgt.equals(entry.getKey()))
                        .flatMap(entry -> entry.getValue().stream()
                                .map(f -> String.format("NULL as %s", f.getAlias())))
        ).collect(Collectors.toCollection(LinkedHashSet::new)); // use LinkedHashSet to remove duplicate fields & maintain order
        return fullJoinFields;
    }



    @Override
    public String genFullJoinClause(String prevTable, String unionAlias,
                                JoinRelationship relationship, TableMeta sourceTable, TableMeta targetTable, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        // 分别构建左右表引用
        String leftTable = buildTableClause(sourceTable);
        String rightTable = buildTableClause(targetTable);

        // 构建连接条件
        String joinCondition = buildJoinCondition(relationship, sourceTable, targetTable);

        // 生成union外查询连接条件（只需要主表的join字段）
        String unionJoinConditions = relationship.getJoinFields().stream()
                .map(field -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(sourceTable.getTableAlias()),
                        quoteIdentifier(field.getSrcTableField()),
                        field.getOperator(),
                        unionAlias,
                        quoteIdentifier(field.getSrcTableField())))
                .collect(Collectors.joining(" AND "));

        // The same field set goes into both SELECTs so their columns line up. Plain UNION also
        // drops rows that both joins return, such as matched pairs.
        Set<String> fullJoinFields = handleFullJoinFields(sourceTable.getTableId(), targetTable.getTableId(), tableSelectFieldsMap);

        // Example shape: LEFT JOIN ((SELECT f FROM "s"."a" AS "A" LEFT JOIN "s"."b" AS "B" ON c)
        // UNION (SELECT f FROM ... RIGHT JOIN ... ON c)) "t_union_xxxxxxxx" ON cond.
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) %s ON %s",
                String.join(", ", fullJoinFields),
                leftTable,
                rightTable,
                joinCondition,
                String.join(", ", fullJoinFields),
                leftTable,
                rightTable,
                joinCondition,
                unionAlias,    // union 子查询别名
                unionJoinConditions
        );
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // Adds the first 8 characters of a random UUID, so each call gives a different alias.
        // Example: "orders" becomes "orders_union_" plus 8 hex characters, quoted.
        return quoteIdentifier(tableName + "_union_" + UUID.randomUUID().toString().substring(0, 8));
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled: ab"c becomes "ab""c". String.valueOf turns a null
        // identifier into the quoted text "null".
        return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
    }

    @Override
    public String defaultSchema() {
        return "";
    }

    @Override
    public String buildTableClause(TableMeta table) {
        // Example: schema s, table t, alias a gives "s"."t" AS "a".
        return String.format("%s.%s AS %s",quoteIdentifier(table.getSchemaName()),
                quoteIdentifier(table.getTableName()), quoteIdentifier(table.getTableAlias()));
    }

    @Override
    public String buildJoinCondition(JoinRelationship relationship, TableMeta sourceTable, TableMeta targetTable) {
        // Each join field becomes alias.field operator alias.field, and the pairs are joined with
        // AND. An empty joinFields list gives an empty string.
        return relationship.getJoinFields().stream()
                .map(field -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(sourceTable.getTableAlias()),
                        quoteIdentifier(field.getSrcTableField()),
                        field.getOperator(),
                        quoteIdentifier(targetTable.getTableAlias()),
                        quoteIdentifier(field.getTgtTableField())))
                .collect(Collectors.joining(" AND "));
    }
}
