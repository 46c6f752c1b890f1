/*
 * Supplies SQL Server syntax to the shared query builder: bracket quoting of identifiers, dbo as
 * the default schema, schema-qualified table clauses with aliases, and FULL OUTER JOIN clauses.
 * genFullJoinClause renders the target with buildTableClause and the ON part with
 * buildJoinCondition, which pairs source and target columns through their aliases.
 */
package com.zensadex.jdbc.plugin.sqlserver.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * sql方言
 */
public class SqlServerDialectServiceImpl implements SqlDialectService {
  
  @Override
  public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
    // Returns an immutable empty set, so a caller that tries to add to it gets
    // UnsupportedOperationException.
    return Set.of();
  }
  
  @Override
  public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship,
                                  TableMeta source, TableMeta target,
                                  Map<String, Set<QuotedField>> fields) {
    // prevTable, unionAlias and fields are not read; only the target is rendered as a table, and
    // the source appears only through its alias in the ON condition.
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
    // Doubles each closing bracket so it stays inside the identifier; for example, a]b becomes
    // [a]]b].
    return "[" + StringUtils.replace(identifier, "]", "]]") + "]";
  }
  
  @Override
  public String defaultSchema() {
    return "dbo";
  }
  
  @Override
  public String buildTableClause(TableMeta table) {
    // For example, schema dbo, table orders and alias o give [dbo].[orders] AS [o].
    return String.format("%s.%s AS %s",
        quoteIdentifier(table.getSchemaName()),
        quoteIdentifier(table.getTableName()),
        quoteIdentifier(table.getTableAlias())
    );
  }
  
  public String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target) {
    // Each join field becomes alias.column operator alias.column, and these are joined with AND;
    // fields id = id and tenant = tenant give [s].[id] = [t].[id] AND [s].[tenant] = [t].[tenant].
    // An empty field list yields an empty string.
    return relationship.getJoinFields().stream()
        .map(f -> {
          String srcField = String.format("%s.%s",
              quoteIdentifier(source.getTableAlias()),
              quoteIdentifier(f.getSrcTableField())
          );
          String tgtField = String.format("%s.%s",
              quoteIdentifier(target.getTableAlias()),
              quoteIdentifier(f.getTgtTableField())
          );
          return String.format("%s %s %s",
              srcField,
              f.getOperator(),
              tgtField
          );
        })
        .collect(Collectors.joining(" AND "));
  }
}
