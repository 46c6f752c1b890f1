/*
 * Produces MariaDB SQL fragments: backtick-quoted identifiers, aliased table references, join
 * conditions, and a full outer join built from a LEFT JOIN and a RIGHT JOIN combined with UNION.
 * genFullJoinClause drives the others, calling buildTableClause, buildJoinCondition,
 * handleFullJoinFields and quoteIdentifier. It expects a union alias that is already quoted, such
 * as one from genFullJoinAlias. The class holds no state.
 */
package com.zensadex.jdbc.plugin.mariadb.dialect;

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
 * MariaDB方言服务实现类
 */
public class MariaDbDialectServiceImpl implements SqlDialectService {

    /**
     * Builds the select list shared by both halves of the union. Real column clauses for the
     * source and target tables come first, then "NULL as alias" for every field of the other
     * tables, so each half yields the same columns. LinkedHashSet keeps insertion order and drops
     * repeated strings. Order within each part follows the map's iteration order.
     */
    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId,
                                            Map<String, Set<QuotedField>> tableFields) {

        // 1. 处理当前节点字段（左右表字段）
        Set<String> currentNodeFields = tableFields.entrySet().stream()
                .filter(e -> srcTableId.equals(e.getKey()) || tgtTableId.equals(e.getKey()))
                .flatMap(e -> e.getValue().stream()
                        .map(QuotedField::getClause))
                .collect(Collectors.toCollection(LinkedHashSet::new));

        // 2. 处理其他节点字段（用NULL占位）
        Set<String> otherNodeFields = tableFields.entrySet().stream()
                .filter(e -> !srcTableId.equals(e.getKey()) &&
                        !tgtTableId.equals(e.getKey()))
                .flatMap(e -> e.getValue().stream()
                        .map(f -> String.format("NULL as %s", f.getAlias())))
                .collect(Collectors.toCollection(LinkedHashSet::new));
        // Current-table clauses are streamed first, so the real columns always precede the NULL
        // placeholders.
        return Stream.concat(currentNodeFields.stream(), otherNodeFields.stream())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * 生成全连接子句
     */
    @Override
    public String genFullJoinClause(String prevTable,
                                      String unionAlias,
                                      JoinRelationship relationship, TableMeta source, TableMeta target,
                                      Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        // Table references and the ON condition are computed once and reused in both SELECTs, so
        // the two halves of the UNION differ only in join direction.
        String sourceClause = buildTableClause(source);
        String targetClause = buildTableClause(target);
        // The left half keeps unmatched source rows, the right half keeps unmatched target rows,
        // and UNION merges them while removing duplicate rows. Each join field also becomes an
        // outer condition against the union alias. With alias a, field id, operator = and union
        // alias `t_union_1a2b3c4d`, it gives `a`.`id` = `t_union_1a2b3c4d`.`id`.
        String joinCondition = buildJoinCondition(relationship, source, target);


        // 动态生成等值条件（支持多字段）
        String unionConditions = relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()), quoteIdentifier(f.getSrcTableField()), f.getOperator(),
                        unionAlias, quoteIdentifier(f.getSrcTableField())
                ))
                .collect(Collectors.joining(" AND "));

        // 获取字段列表
        Set<String> fullJoinFields = handleFullJoinFields(source.getTableId(), target.getTableId(), tableSelectFieldsMap);

        // 生成联合子查询
        return String.format(
                "LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) "
                        + "UNION "
                        + "(SELECT %s FROM %s RIGHT JOIN %s ON %s)) AS %s ON %s",
                String.join(", ", fullJoinFields), sourceClause, targetClause, joinCondition,
                String.join(", ", fullJoinFields), sourceClause, targetClause, joinCondition,
                unionAlias, unionConditions
        );
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // Eight characters of a random UUID make the alias differ each time the same table is
        // full-joined. For "orders" the result looks like `orders_union_9b1e4c2a`, already quoted.
        return quoteIdentifier(tableName + "_union_" + UUID.randomUUID().toString().substring(0, 8));
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded backticks are doubled so the name stays one identifier, so a`b becomes `a``b`.
        // String.valueOf turns a null into the text null.
        return "`" + String.valueOf(identifier).replace("`", "``") + "`";
    }

    /**
     * 返回空字符串作为默认schema
     */
    @Override
    public String defaultSchema() {
        return "";
    }

    /**
     * 构建表引用子句
     *
     * @param table 表元数据
     */
    @Override
    public String buildTableClause(TableMeta table) {
        // Emits schema.table AS alias, all quoted. An empty schema from defaultSchema omits the
        // schema qualifier.
        String schema = table.getSchemaName();
        // With schema sales, table orders and alias o, this yields `sales`.`orders` AS `o`.
        return String.format("%s%s AS %s",
                "".equals(schema) ? "" : quoteIdentifier(schema) + ".",
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias()));
    }

    /**
     * 构建连接条件
     */
    @Override
    public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
        // Each join field becomes sourceAlias.srcField operator targetAlias.tgtField, and the
        // results are joined with AND. The operator text is inserted unquoted, and an empty field
        // list yields an empty string.
        return relationship.getJoinFields().stream()
                .map(f -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()), quoteIdentifier(f.getSrcTableField()),
                        f.getOperator(),
                        quoteIdentifier(target.getTableAlias()), quoteIdentifier(f.getTgtTableField())))
                .collect(Collectors.joining(" AND "));
    }
}
