/*
 * Supplies PostgreSQL syntax to the shared SQL builder: double-quoted identifiers, the default
 * schema name, and FULL OUTER JOIN clauses assembled from table metadata and join field pairs.
 * genFullJoinClause uses buildTableClause for the joined table and buildJoinCondition for the ON
 * part, and both quote every name through quoteIdentifier.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * Amazon PostgreSQL的SQL方言服务实现类
 * </p>
 */
public class AmazonPostgresqlDialectServiceImpl implements SqlDialectService {
    
    @Override
    public Set<String> handleFullJoinFields(String srcTableAlias, String tgtTableAlias, Map<String, Set<QuotedField>> tableSelectFieldsMap){
        // No extra select fields are added for a full join here; Set.of() is an immutable empty
        // set, so callers cannot add to it.
        return Set.of();
    }

    @Override
    public String genFullJoinClause(String prevTableAlias,String unionTableAlias, JoinRelationship joinRelationship, TableMeta srcTableMeta, TableMeta tgtTableMeta, Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String targetTableClause = buildTableClause(tgtTableMeta);
        String joinCondition = buildJoinCondition(joinRelationship, srcTableMeta, tgtTableMeta);
        // The leading space lets the clause be appended straight after the preceding FROM or JOIN
        // text, e.g. ' FULL OUTER JOIN "s"."t" AS "b" ON "a"."id" = "b"."id"'.
        return String.format(" FULL OUTER JOIN %s ON %s", targetTableClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String jointClause) {
        return jointClause;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled, so a name like a"b becomes "a""b" and cannot end the
        // quoted identifier early.
        String escaped = identifier == null ? null : identifier.replace("\"", "\"\"");
        return "\"" + escaped + "\""; //PostgreSQL使用双引号
    }

    @Override
    public String defaultSchema() {
        return "public";
    }

    public String buildTableClause(TableMeta tableMeta) {
        return String.format("%s.%s AS %s",
                quoteIdentifier(tableMeta.getSchemaName()),
                quoteIdentifier(tableMeta.getTableName()),
                quoteIdentifier(tableMeta.getTableAlias()));
    }

    public String buildJoinCondition(JoinRelationship relationship,
                                      TableMeta sourceTable, TableMeta tgtTableMeta) {
        // Each join field becomes one alias-qualified comparison, and the comparisons are joined
        // with AND; the operator is inserted as given, without quoting.
        return relationship.getJoinFields().stream()
                .map(field -> String.format("%s.%s %s %s.%s",
                        quoteIdentifier(sourceTable.getTableAlias()),
                        quoteIdentifier(field.getSrcTableField()),
                        field.getOperator(),
                        quoteIdentifier(tgtTableMeta.getTableAlias()),
                        quoteIdentifier(field.getTgtTableField())))
                .collect(Collectors.joining(" AND "));
    }

}
