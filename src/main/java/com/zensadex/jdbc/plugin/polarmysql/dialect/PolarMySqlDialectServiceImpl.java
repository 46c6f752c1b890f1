/*
 * Builds MySQL-style SQL fragments: backtick-quoted identifiers, table clauses, join conditions
 * and a full outer join. genFullJoinClause builds the full join as the UNION of a LEFT JOIN and a
 * RIGHT JOIN of the same two tables, names the derived table with the given alias and LEFT JOINs
 * it on the source join fields. handleFullJoinFields supplies the select list that both halves
 * share.
 */
package com.zensadex.jdbc.plugin.polarmysql.dialect;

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

public class PolarMySqlDialectServiceImpl implements SqlDialectService {

	@Override
	public Set<String> handleFullJoinFields(String srcTableId, String tgtTableId, Map<String, Set<QuotedField>> tableFields) {
		// Source and target fields keep their full clause, while fields of every other table
		// become NULL placeholders under their alias, so both UNION halves select the same
		// columns. The LinkedHashSet keeps first-seen order and drops duplicate clauses.
		return Stream.concat(
				// 处理中心表和目标关联表：保留所有字段（包括别名）
				tableFields.entrySet().stream()
						.filter(entry -> srcTableId.equals(entry.getKey()) || tgtTableId.equals(entry.getKey()))
						.flatMap(entry -> entry.getValue().stream()
								.map(QuotedField::getClause)
						),

				// 处理其他关联表：只保留字段别名，其他字段使用NULL替代
				tableFields.entrySet().stream()
						.filter(entry -> !srcTableId.equals(entry.getKey()) && !tgtTableId.equals(entry.getKey()))
						.flatMap(entry -> entry.getValue().stream()
								.map(field -> String.format("NULL as %s", field.getAlias()))
						)
		).collect(Collectors.toCollection(LinkedHashSet::new));
	}

	@Override
	public String genFullJoinClause(String prevTable, String unionAlias, JoinRelationship relationship, TableMeta source,
									TableMeta target, Map<String, Set<QuotedField>> tableSelectFields) {

		String fromCentralTable = buildTableClause(source);
		String tableClause = buildTableClause(target);
		String joinCondition = buildJoinCondition(relationship, source, target);
		// unionAlias is inserted without quoting, and genFullJoinAlias returns an alias that is
		// already quoted. For example, alias a, field id and operator = give `a`.`id` =
		// `t_union_1a2b3c4d`.`id`.
		String unionCondition = relationship.getJoinFields().stream()
				.map(field -> String.format("%s.%s %s %s.%s",
						quoteIdentifier(source.getTableAlias()),
						quoteIdentifier(field.getSrcTableField()),
						field.getOperator(),
						unionAlias, quoteIdentifier(field.getSrcTableField())))
				.collect(Collectors.joining(" AND "));


		Set<String> joinFields = this.handleFullJoinFields(source.getTableId(), target.getTableId(), tableSelectFields);


		// UNION, not UNION ALL, removes duplicate rows, so a pair that both the left join and the
		// right join match appears once.
		return String.format(
				"LEFT JOIN ((SELECT %s FROM %s LEFT JOIN %s ON %s) UNION (SELECT %s FROM %s RIGHT JOIN %s ON %s)) AS %s ON %s",
				String.join(", ", joinFields),
				fromCentralTable,
				tableClause,
				joinCondition,
				String.join(", ", joinFields),
				fromCentralTable,
				tableClause,
				joinCondition,
				unionAlias,
				unionCondition
		);

	}

	@Override
	public String genFullJoinAlias(String tableName) {
		// Appends the first 8 characters of a random UUID, so orders becomes something like
		// `orders_union_1a2b3c4d` and repeated full joins of one table are unlikely to clash.
		return quoteIdentifier(tableName + "_union_" + UUID.randomUUID().toString().substring(0, 8));
	}



	@Override
	public String quoteIdentifier(String identifier) {
		// Embedded backticks are doubled, so a`b becomes `a``b`; String.valueOf turns null into
		// `null`.
		return "`" + String.valueOf(identifier).replace("`", "``") + "`";
	}

	@Override
	public String defaultSchema() {
		return "";
	}
	
	public String buildTableClause(TableMeta table) {
		String schema = table.getSchemaName();
		// Only a schema equal to "" drops the prefix. For example, schema sales, table orders and
		// alias o give `sales`.`orders` AS `o`.
		return String.format("%s%s AS %s",
				"".equals(schema) ? "" : quoteIdentifier(schema) + ".",
				quoteIdentifier(table.getTableName()),
				quoteIdentifier(table.getTableAlias()));
	}
	
	public String buildJoinCondition(JoinRelationship relationship,
            TableMeta source, TableMeta target) {
		// Builds one comparison per join field and joins them with AND. The operator is inserted
		// as given, and an empty field list gives an empty string.
		return relationship.getJoinFields().stream()
				.map(field -> String.format("%s.%s %s %s.%s",
						quoteIdentifier(source.getTableAlias()),
						quoteIdentifier(field.getSrcTableField()),
						field.getOperator(),
						quoteIdentifier(target.getTableAlias()),
						quoteIdentifier(field.getTgtTableField())))
				.collect(Collectors.joining(" AND "));
	}
	
}
