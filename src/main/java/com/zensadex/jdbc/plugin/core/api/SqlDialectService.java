/*
 * Dialect hooks for building queries over several tables. They quote identifiers, name the default
 * schema, and render a table reference and a join condition from TableMeta and JoinRelationship.
 * Three helpers serve full outer joins, and two of them take the per-table map of QuotedField
 * sets.
 */
package com.zensadex.jdbc.plugin.core.api;

import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;

import java.util.Map;
import java.util.Set;

/**
 * SQL 方言服务：标识符引用、表子句、关联条件与全外连接
 */
public interface SqlDialectService {

    Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields);

    String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship,
                             TableMeta source, TableMeta target, Map<String, Set<QuotedField>> tableSelectFieldsMap);

    String genFullJoinAlias(String tableName);

    String quoteIdentifier(String identifier);

    String defaultSchema();

    String buildTableClause(TableMeta table);

    String buildJoinCondition(JoinRelationship relationship, TableMeta source, TableMeta target);
}
