/*
 * Renders DB2-specific SQL fragments: double-quoted identifiers, schema-qualified table references
 * with aliases, and FULL OUTER JOIN clauses. genFullJoinClause combines buildTableClause for the
 * target with buildJoinCondition, and every identifier in both passes through quoteIdentifier.
 */
package com.zensadex.jdbc.plugin.db2.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * DB2 方言服务实现
 */
public class Db2DialectServiceImpl implements SqlDialectService {

    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        // Set.of() is immutable and empty, so no extra full-join fields are reported and callers
        // cannot add to the result.
        return Set.of();
    }

    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship, TableMeta source, TableMeta target, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String targetClause = buildTableClause(target);
        String joinCondition = buildJoinCondition(relationship, source, target);
        return String.format(" FULL OUTER JOIN %s ON %s", targetClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        return tableName;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Doubles each embedded double quote before wrapping, so my"col becomes "my""col" and the
        // name cannot close the quoted identifier early.
        return "\""+StringUtils.replace(identifier, "\"", "\"\"")+"\"";
    }

    @Override
    public String defaultSchema() {
        return "PUBLIC";
    }

    @Override
    public String buildTableClause(TableMeta table) {
        // Every part is quoted, so names keep their exact case; schema S, table T and alias a give
        // "S"."T" "a".
        return String.format("%s.%s %s",
                quoteIdentifier(table.getSchemaName()),
                quoteIdentifier(table.getTableName()),
                quoteIdentifier(table.getTableAlias()));
    }

    /**
     * 构建联表条件（支持多字段AND）
     */
    @Override
    public String buildJoinCondition(JoinRelationship relationship,
                                     TableMeta source,
                                     TableMeta target) {
        // Each join field becomes a quoted source alias and field, the operator as given, then a
        // quoted target alias and field. For example, id = ref_id on aliases a and b gives
        // "a"."id" = "b"."ref_id", and several fields are joined with AND. An empty field list
        // yields an empty string.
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
