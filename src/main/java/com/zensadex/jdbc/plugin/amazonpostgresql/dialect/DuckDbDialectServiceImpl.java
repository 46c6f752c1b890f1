/*
 * Generates DuckDB SQL fragments that query CSV and Excel files as tables. A TableMeta's schema
 * name holds the file path and its table name holds the sheet. buildTableClause turns these into
 * an aliased read_csv or read_xlsx call, and genFullJoinClause pairs that call with
 * buildJoinCondition to form a FULL JOIN. Identifiers are double-quoted and string literals have
 * their single quotes doubled.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql.dialect;

import com.zensadex.jdbc.plugin.common.handler.DuckDbTableColumnTypesContextHolder;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.QuotedField;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class DuckDbDialectServiceImpl implements SqlDialectService {
    @Override
    public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
        // Full joins in this dialect need no extra fields, so an empty set is returned.
        return Set.of();
    }

    /**
     * 生成DuckDB全连接子句，操作csv和excel文件
     */
    @Override
    public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship joinRelationship,
                                    TableMeta srcTable, TableMeta tgtTable,
                                    Map<String, Set<QuotedField>> tableSelectFieldsMap) {
        String tgtClause = buildTableClause(tgtTable);
        String joinCondition = buildJoinCondition(joinRelationship, srcTable, tgtTable);
        // The caller has already written the source clause; prevTable and unionAlias are not used.
        return String.format("FULL JOIN %s ON %s", tgtClause, joinCondition);
    }

    @Override
    public String genFullJoinAlias(String tableName) {
        // The table name is returned unchanged as the alias.
        return tableName;
    }

    /**
     * 双引号
     */
    @Override
    public String quoteIdentifier(String identifier) {
        // Embedded double quotes are doubled, so my"col becomes "my""col" and cannot end the
        // quoted name early.
        return "\"" + (identifier == null ? null : identifier.replace("\"", "\"\"")) + "\"";
    }

    @Override
    public String defaultSchema() {
        return "public";
    }

    public String buildTableClause(TableMeta table) {
        String tableClause;
        // The schema name carries the file path here; escaping it keeps a path such as o'brien.csv
        // valid inside the quoted literal as 'o''brien.csv'.
        String schemaName = escapeLiteral(table.getSchemaName());
        // The raw, unescaped name is used for the suffix test, which ignores case: data.CSV
        // goes to read_csv.
        if (StringUtils.endsWithIgnoreCase(table.getSchemaName(), ".csv")) {
            // Column types come from the context holder rather than TableMeta. When none are set,
            // read_csv detects types from the file; otherwise the value is inserted verbatim as
            // the types argument.
            String columnTypes = DuckDbTableColumnTypesContextHolder.getColumnTypes();
            if (StringUtils.isBlank(columnTypes)) {
                tableClause = "read_csv('" + schemaName + "', ignore_errors=true, encoding='UTF-8', header=true)";
            } else {
                tableClause = String.format("read_csv('%s', ignore_errors=true, encoding='UTF-8', header=true, types=%s)",
                    schemaName, columnTypes);
            }
        } else {
            // Any path not ending in .csv is read as an Excel workbook, with the table name
            // selecting the sheet.
            tableClause = "read_xlsx('" + schemaName + "', sheet = '" + escapeLiteral(table.getTableName()) + "', header=true)";
        }

        // The alias is appended so that join conditions can reference columns as "alias"."column".
        return String.format("%s AS %s", tableClause, quoteIdentifier(table.getTableAlias()));
    }

    public String buildJoinCondition(JoinRelationship relation, TableMeta srcTable, TableMeta tgtTable) {
        // Each join field becomes one comparison, such as "a"."id" = "b"."id", and the comparisons
        // are joined by AND. The operator is inserted as given, and an empty field list yields an
        // empty string.
        return relation.getJoinFields().stream()
            .map(f -> String.format("%s.%s %s %s.%s",
                quoteIdentifier(srcTable.getTableAlias()), quoteIdentifier(f.getSrcTableField()),
                f.getOperator(),
                quoteIdentifier(tgtTable.getTableAlias()), quoteIdentifier(f.getTgtTableField())))
            .collect(Collectors.joining(" AND "));
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
