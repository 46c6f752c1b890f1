/*
 * Builds MySQL-style SQL fragments with backtick-quoted identifiers. A full outer join is emulated
 * as a LEFT JOIN onto a derived table: the UNION of a LEFT JOIN and a RIGHT JOIN between the two
 * tables. `genFullJoinClause` combines `buildTableClause`, `buildJoinCondition` and
 * `handleFullJoinFields` to build that text. The alias for the derived table is expected to come
 * from `genFullJoinAlias`, which is already quoted.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql.dialect;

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

public class TdsqlMySqlDialectServiceImpl implements SqlDialectService {

  @Override
  public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId,
                                           Map<String, Set<QuotedField>> tableSelectFieldsMap) {
    // 将源表和目标表字段放在前面,其他表字段不存在,为null
    // 使用 LinkedHashSet 保证字段顺序
    Set<String> fullJoinFields =
        Stream.concat(
                tableSelectFieldsMap.entrySet().stream()
                    .filter(e -> srcTableId.equals(e.getKey())
                        || tgtTableId.equals(e.getKey()))
                    .flatMap(e -> e.getValue().stream().map(QuotedField::getClause)),
                tableSelectFieldsMap.entrySet().stream()
                    .filter(e -> !srcTableId.equals(e.getKey())
                        && !tgtTableId.equals(e.getKey()))
                    .flatMap(e -> e.getValue().stream()
                        .map(f -> String.format("NULL as %s", f.getAlias())))
            )
            .collect(Collectors.toCollection(LinkedHashSet::new));
    return fullJoinFields;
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
    // These conditions tie the outer query to the union's columns. Each one compares the source
    // alias's source field with the same source field name under `unionAlias`, whatever the target
    // field is called. `unionAlias` goes in unquoted because it is used as given.
    String unionConditions = relationship.getJoinFields().stream()
        .map(f -> String.format("%s.%s %s %s.%s",
            quoteIdentifier(source.getTableAlias()),
            quoteIdentifier(f.getSrcTableField()),
            f.getOperator(),
            unionAlias,
            quoteIdentifier(f.getSrcTableField())))
        .collect(Collectors.joining(" AND "));
    // 将两个表字段放在前面,其他表字段不存在,为null
    // 使用 LinkedHashSet 保证字段顺序
    Set<String> fullJoinFields =
        handleFullJoinFields(source.getTableId(), target.getTableId(),
                              tableSelectFieldsMap);
    // The shape is LEFT JOIN ((SELECT f FROM s LEFT JOIN t ON c) UNION (SELECT f FROM s RIGHT JOIN
    // t ON c)) AS u ON uc. UNION rather than UNION ALL drops rows that appear in both halves.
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
    // Eight characters of a random UUID make the alias unlikely to clash when the same table takes
    // part in several full joins. For example, "orders" becomes something like
    // `orders_union_1a2b3c4d`.
    return quoteIdentifier(tableName + "_union_"
        + UUID.randomUUID().toString().substring(0, 8));
  }

  @Override
  public String quoteIdentifier(String identifier) {
    // Doubling embedded backticks keeps the name a single identifier: a`b becomes `a``b`.
    return "`" + identifier.replace("`", "``") + "`";
  }

  @Override
  public String defaultSchema() {
    // An empty schema is the value `buildTableClause` treats as "no schema prefix".
    return "";
  }

  @Override
  public String buildTableClause(TableMeta table) {
    // Schema-qualified unless the schema name is empty, in which case just `t` is emitted.
    String schema = table.getSchemaName();
    // Example: schema "db", table "t" and alias "a" give `db`.`t` AS `a`. An empty schema gives
    // `t` AS `a`.
    return String.format("%s%s AS %s",
        "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
        quoteIdentifier(table.getTableName()),
        quoteIdentifier(table.getTableAlias()));
  }

  @Override
  public String buildJoinCondition(JoinRelationship relationship,
                                             TableMeta source,
                                             TableMeta target) {
    // Each join field produces `src`.`field` op `tgt`.`field`, and the pieces are joined with AND.
    // For example, id=id and type=type give `a`.`id` = `b`.`id` AND `a`.`type` = `b`.`type`.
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
