/*
 * Produces Oracle SQL fragments for a query builder. Identifiers are double-quoted, and a table is
 * rendered as an optional schema, a name and an alias. A full join becomes a FULL OUTER JOIN
 * clause whose ON part is built from the relationship's field pairs. genFullJoinClause composes
 * buildTableClause and buildJoinCondition, and both go through quoteIdentifier.
 */
package com.zensadex.jdbc.plugin.oracle.dialect;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class OracleDialectServiceImpl implements SqlDialectService {

  @Override
  public Set<String> handleFullJoinFields(
    String srcTableId,
    String tgtTableId,
    Map<String, Set<QuotedField>> tableFields
  ) {
    return Set.of();
  }

  @Override
  public String genFullJoinClause(
    String prevTable,
    String unionAlias,
    JoinRelationship relationship,
    TableMeta source,
    TableMeta target,
    Map<String, Set<QuotedField>> tableSelectFieldsMap
  ) {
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
    // Embedded double quotes are doubled, so a"b becomes "a""b". String.valueOf turns null into
    // the text null before quoting.
    return "\"" + String.valueOf(identifier).replace("\"", "\"\"") + "\"";
  }

  @Override
  public String defaultSchema() {
    // Oracle's default schema is the connected user, which an unqualified name resolves to, so an
    // empty schema is returned and buildTableClause then omits the qualifier.
    return "";
  }

  @Override
  public String buildTableClause(TableMeta table) {
    // The schema prefix is dropped only when the schema equals the empty string. For example,
    // schema HR, table EMP and alias e give "HR"."EMP" "e".
    return String.format(
      "%s%s %s",
      "".equals(table.getSchemaName()) ? "" : quoteIdentifier(table.getSchemaName()) + ".",
      quoteIdentifier(table.getTableName()),
      quoteIdentifier(table.getTableAlias())
    );
  }

  @Override
  public String buildJoinCondition(
    JoinRelationship relationship,
    TableMeta source,
    TableMeta target
  ) {
    // Each join field becomes the quoted source alias and field, then the operator as given
    // (unquoted), then the quoted target alias and field. The pieces are joined with AND.
    return relationship
      .getJoinFields()
      .stream()
      .map(f ->
        String.format(
          "%s.%s %s %s.%s",
          quoteIdentifier(source.getTableAlias()),
          quoteIdentifier(f.getSrcTableField()),
          f.getOperator(),
          quoteIdentifier(target.getTableAlias()),
          quoteIdentifier(f.getTgtTableField())
        )
      )
      .collect(Collectors.joining(" AND "));
  }

}
