/*
 * Turns a table-and-join description into SQL text. The Builder resolves a dialect for the
 * database type, records tables by id, records relationships in order and records pre-quoted
 * select items, then build copies these into a generator. generateJoinSql writes the select list
 * and walks the relationships one recursive step per relationship. Each step appends one join and
 * hands the joined side on to the next step. All quoting, table clauses, join conditions and
 * full-join text come from the dialect service, so the output's syntax depends entirely on the
 * resolved dialect.
 */
package com.zensadex.server.va.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.JoinTypeEnum;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Builds one SELECT ... FROM ... JOIN statement from tables, join relationships and selected
 * fields collected by the Builder; the dialect service is chosen by the Builder constructor and
 * kept by each instance.
 */
public class SqlGeneratorUtils {
    private final Map<String, TableMeta> tableMap;
    private final List<JoinRelationship> relationships;
    /**
     * Finished select items of the form table.field AS alias; insertion order is the column order,
     * and exact duplicates collapse into one item.
     */
    private final Set<String> selectedFields;
    /**
     * Quoted fields grouped by table id; they are only handed to the dialect when it builds a full
     * join.
     */
    private final Map<String, Set<QuotedField>> tableSelectFieldsMap;
    /**
     * Dialect of the Builder that created this instance.
     */
    private final SqlDialectService sqlDialectService;

    /**
     * Copies the builder's map, list and set so that later Builder calls do not change this
     * instance; the per-table sets inside tableSelectFieldsMap are still the same objects as the
     * builder's.
     */
    private SqlGeneratorUtils(Builder builder) {
        this.sqlDialectService = builder.sqlDialectService;
        this.tableMap = new LinkedHashMap<>(builder.tables);
        this.relationships = new ArrayList<>(builder.relationships);
        this.selectedFields = new LinkedHashSet<>(builder.selectedFields);
        this.tableSelectFieldsMap = new LinkedHashMap<>(builder.tableSelectFieldsMap);
    }

    /**
     * With one field and no relationships the result is "SELECT <item>\nFROM <first table
     * clause>"; with no selected fields the select list is empty; with neither tables nor
     * relationships, next() throws NoSuchElementException.
     */
    public String generateJoinSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(String.join(", ", selectedFields)).append("\nFROM ");

        Iterator<JoinRelationship> it = relationships.iterator();
        if (it.hasNext()) {
            processJoinClause(sql, null, it);
        } else {
            // Without relationships only the first table added is used, and any other tables are
            // left out of the query.
            sql.append(sqlDialectService.buildTableClause(tableMap.values().iterator().next()));
        }

        return sql.toString();
    }

    /**
     * Consumes one relationship per call and recurses while more remain, so relationships are
     * applied in insertion order and recursion depth equals their count. Only the first
     * relationship's source table is written into FROM, so each later source must already be
     * present earlier in the chain.
     */
    private void processJoinClause(StringBuilder sql,
                                   String prevTable,
                                   Iterator<JoinRelationship> it) {
        JoinRelationship relationship = it.next();
        TableMeta source = tableMap.get(relationship.getSrcTableId());
        TableMeta target = tableMap.get(relationship.getTgtTableId());

        String sourceClause = sqlDialectService.buildTableClause(source);
        String targetClause = sqlDialectService.buildTableClause(target);

        // prevTable is null only on the call made from generateJoinSql, which is the one point
        // where the leading table is emitted.
        if (prevTable == null) {
            sql.append(sourceClause);
        }

        String joinCondition = sqlDialectService.buildJoinCondition(relationship, source, target);
        JoinTypeEnum joinType = JoinTypeEnum.getJoinType(relationship.getJoinType());

        switch (joinType) {
            case LEFT_JOIN:
                sql.append("\nLEFT JOIN ").append(targetClause)
                        .append(" ON ").append(joinCondition);
                break;
            case INNER_JOIN:
                sql.append("\nINNER JOIN ").append(targetClause)
                        .append(" ON ").append(joinCondition);
                break;
            case RIGHT_JOIN:
                sql.append("\nRIGHT JOIN ").append(targetClause)
                        .append(" ON ").append(joinCondition);
                break;
            case FULL_JOIN:
                // A full join is written entirely by the dialect, which receives the previous
                // table, both tables and the per-table fields instead of a plain ON clause.
                String fullJoinAlias = sqlDialectService
                        .quoteIdentifier(target.getTableAlias());
                String fullJoinClause = sqlDialectService.genFullJoinClause(prevTable, fullJoinAlias, relationship, source, target, tableSelectFieldsMap);
                sql.append("\n").append(fullJoinClause);
                // The next step receives the quoted target alias in place of the table clause, so
                // a following full join can refer to this joined result by that alias.
                targetClause = fullJoinAlias;
                break;
            default:
                throw new IllegalArgumentException("Invalid join type: " + joinType);
        }

        if (it.hasNext()) {
            processJoinClause(sql, targetClause, it);
        }
    }

    /**
     * Each table must be added before its fields are added, because addSelectedField silently
     * skips any table id it does not yet know.
     */
    public static class Builder {
        private final Map<String, TableMeta> tables = new LinkedHashMap<>();
        private final List<JoinRelationship> relationships = new ArrayList<>();
        private final Set<String> selectedFields = new LinkedHashSet<>();
        private final Map<String, Set<QuotedField>> tableSelectFieldsMap = new LinkedHashMap<>();
        private final SqlDialectService sqlDialectService;

        /**
         * Looks up the SqlDialectService plugin for the given database type and fails with
         * BusinessException when none is registered, so a Builder never exists without a dialect.
         */
        public Builder(DbTypeEnum dbTypeEnum) throws BusinessException {
            Optional<SqlDialectService> dialect = JdbcPluginUtils.getDatabaseService(dbTypeEnum, SqlDialectService.class);
            if (dialect.isEmpty()) {
                throw new BusinessException("Unsupported database type: " + dbTypeEnum);
            }
            sqlDialectService = dialect.get();
        }

        public Builder addTable(TableMeta table) {
            // Adding a second table with the same id replaces the first but keeps the original
            // position in the map.
            tables.put(table.getTableId(), table);
            return this;
        }

        public Builder addRelationship(JoinRelationship relationship) {
            relationships.add(relationship);
            return this;
        }

        /**
         * For table alias t, field f and alias a, this builds quote(t).quote(f) AS quote(a) with
         * the dialect's quoting. It records that text both as a select item and as a QuotedField
         * under the table id.
         */
        public Builder addSelectedField(String tableId, String fieldName, String alias) {
            TableMeta table = tables.get(tableId);
            if (table != null) {
                String quotedTable = sqlDialectService.quoteIdentifier(table.getTableAlias());
                String quotedField = sqlDialectService.quoteIdentifier(fieldName);
                String quotedAlias = sqlDialectService.quoteIdentifier(alias);

                String clauseField = new StringBuilder().append(quotedTable)
                        .append(".")
                        .append(quotedField)
                        .append(" AS ")
                        .append(quotedAlias)
                        .toString();
                selectedFields.add(clauseField);
                tableSelectFieldsMap.computeIfAbsent(tableId, k -> new LinkedHashSet<>())
                        .add(new QuotedField()
                                .setTableId(tableId)
                                .setTable(quotedTable)
                                .setField(quotedField)
                                .setAlias(quotedAlias)
                                .setClause(clauseField));
            }
            return this;
        }

        public SqlGeneratorUtils build() {
            return new SqlGeneratorUtils(this);
        }
    }
}
