/*
 * Produces PostgreSQL-style SQL fragments for TDSQL-A: double-quoted identifiers, the public
 * default schema and FULL OUTER JOIN clauses. genFullJoinClause renders the target table through
 * buildTableClause and the ON condition through buildJoinCondition, and both quote each name
 * through quoteIdentifier. handleFullJoinFields returns an empty set and genFullJoinAlias returns
 * its argument unchanged, so neither rewrites fields nor aliases for full joins.
 */
package com.zensadex.jdbc.plugin.tdsqla.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * TDSQL-A特定的SQL方言处理(基于PostgreSQL)
 */
public class TdsqlaDialectServiceImpl implements SqlDialectService {

    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        // Set.of() is immutable, so a caller cannot add fields to the returned set.
        return Set.of();
    }

    /**
     * The clause starts with a space so it can be appended directly after the preceding FROM or
     * JOIN text. For example, target public.orders with alias o gives ' FULL OUTER JOIN
     * "public"."orders" AS "o" ON ...'.
     */
    @Override
    public String genFullJoinClause(String prevTable, String unionAlias,
                                    JoinRelationship relationship, TableMeta source, TableMeta target,
                                    Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        // 构建目标表子句
        String targetClause = buildTableClause(target);

        // 构建JOIN条件
        String joinCondition = buildJoinCondition(relationship, source, target);

        // 生成FULL OUTER JOIN子句
        return String.format(" FULL OUTER JOIN %s ON %s", targetClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        return tableName;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled, so a"b becomes "a""b". Because the result is always
        // quoted, PostgreSQL keeps the name's case exactly as written.
        return "\"" + StringUtils.replace(identifier, "\"", "\"\"") + "\"";
    }

    @Override
    public String defaultSchema() {
        return "public"; // PostgreSQL默认Schema
    }


    /**
     * 构建表子句
     */
    public String buildTableClause(TableMeta table) {
        // Produces schema.table AS alias with all three parts quoted separately, e.g.
        // "public"."orders" AS "o".
        return String.format("%s.%s AS %s",
                quoteIdentifier(table.getSchemaName()),
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias()));
    }

    /**
     * 构建JOIN条件
     */
    public String buildJoinCondition(JoinRelationship relationship,
                                      TableMeta source,
                                      TableMeta target) {
        // Builds one comparison per join field and joins them with AND. Fields id and cust_id with
        // aliases s and t give "s"."id" = "t"."cust_id". The operator is inserted as given,
        // unquoted, and an empty field list yields an empty string.
        return relationship.getJoinFields().stream().map(f ->
                String.format("%s.%s %s %s.%s",
                        quoteIdentifier(source.getTableAlias()),
                        quoteIdentifier((f.getSrcTableField())),
                        f.getOperator(),
                        quoteIdentifier(target.getTableAlias()),
                        quoteIdentifier(f.getTgtTableField())
                )
        ).collect(Collectors.joining(" AND "));
    }
}
