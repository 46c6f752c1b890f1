/*
 * Supplies KingBase SQL dialect pieces for building full outer joins. Identifiers are wrapped in
 * double quotes and the default schema is public. A join clause is put together from the target's
 * quoted schema, table and alias plus a condition built from the relationship's field pairs.
 */
package com.zensadex.jdbc.plugin.kingbase.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class KingBaseDialectServiceImpl implements SqlDialectService {

    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        // The returned set is immutable, so callers cannot add fields to it.
        return Set.of();
    }

    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship, TableMeta source, TableMeta target, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String targetClause = buildTableClause(target);
        String joinCondition = buildJoinCondition(relationship, source, target);
        // E.g. target public.t2 aliased b, source alias a and one pair id = id give  FULL OUTER
        // JOIN "public"."t2" AS "b" ON "a"."id" = "b"."id", with a leading space so it can be
        // appended.
        return String.format(" FULL OUTER JOIN %s ON %s", targetClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        return tableName;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled, so my"col becomes "my""col".
        return "\"" + StringUtils.replace(identifier, "\"", "\"\"") + "\"";
    }

    @Override
    public String defaultSchema() {
        return "public";
    }

    public String buildTableClause(TableMeta table) {
        return String.format("%s.%s AS %s", 
            quoteIdentifier(table.getSchemaName()), 
            quoteIdentifier(table.getTableName()), 
            quoteIdentifier(table.getTableAlias()));
    }

    public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
        // Each join field becomes one comparison with its operator inserted as given, unquoted;
        // comparisons are joined with AND, and an empty field list yields an empty string.
        return relationship.getJoinFields().stream()
            .map(f -> String.format("%s.%s %s %s.%s",
                quoteIdentifier(source.getTableAlias()), quoteIdentifier(f.getSrcTableField()), 
                f.getOperator(),
                quoteIdentifier(target.getTableAlias()), quoteIdentifier(f.getTgtTableField())))
            .collect(Collectors.joining(" AND "));
    }
}
