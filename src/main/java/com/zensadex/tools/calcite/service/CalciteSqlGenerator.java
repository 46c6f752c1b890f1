/*
 * Turns a QueryTemplateDTO into one SQL string for a chosen database dialect using Apache Calcite.
 * generateSql validates the template and picks a SqlDialect. It then calls buildFromTemplate,
 * which registers an in-memory table whose row type comes from the template columns and drives one
 * RelBuilder through projection, filtering, grouping, sorting and limit, in that order. Each step
 * works on the node the previous step left on the builder's stack, so field names in filters,
 * groups, measures and sort keys are resolved against projected aliases or aggregate outputs, not
 * raw columns. The finished RelNode is printed by a RelToSqlConverter; time filters also read
 * column metadata from ColumnInfoContextHolder. The class keeps no fields, and all state lives in
 * the per-call builder and schema.
 */
package com.zensadex.tools.calcite.service;

import com.zensadex.tools.calcite.convert.OracleRelToSqlConverter;
import com.zensadex.tools.calcite.dialect.NoEscapedClickHouseSqlDialect;
import com.zensadex.tools.calcite.dialect.NoEscapedDb2SqlDialect;
import com.zensadex.tools.calcite.dialect.NoEscapedMssqlSqlDialect;
import com.zensadex.tools.calcite.dialect.NoEscapedMysqlSqlDialect;
import com.zensadex.tools.calcite.dialect.NoEscapedOracleSqlDialect;
import com.zensadex.tools.calcite.dialect.NoEscapedPostgresqlSqlDialect;
import com.zensadex.tools.calcite.dialect.VersionAwareOracleSqlDialect;
import com.zensadex.tools.calcite.dto.QueryTemplateDTO;
import com.zensadex.tools.calcite.dto.query.ComprehensiveQueryDetailDTO;
import com.zensadex.tools.calcite.dto.query.FilterDTO;
import com.zensadex.tools.calcite.dto.query.GroupDTO;
import com.zensadex.tools.calcite.dto.query.GroupingDTO;
import com.zensadex.tools.calcite.dto.query.MeasureDTO;
import com.zensadex.tools.calcite.dto.query.OrderByDTO;
import com.zensadex.tools.calcite.dto.query.QueryColumnDTO;
import com.zensadex.tools.calcite.dto.query.WhereConditionDTO;
import com.zensadex.tools.calcite.enums.DbDialectEnum;
import com.zensadex.tools.calcite.enums.DbTypeConverterEnum;
import com.zensadex.tools.calcite.enums.FilterDataTypeEnum;
import com.zensadex.tools.calcite.enums.FilterNormalTypeEnum;
import com.zensadex.tools.calcite.enums.FilterTypeEnum;
import com.zensadex.tools.calcite.enums.RegexTypeEnum;
import com.zensadex.tools.calcite.exception.CalciteException;
import com.zensadex.tools.calcite.handel.ColumnInfoContextHolder;
import com.zensadex.tools.calcite.model.ColumnMetaData;

import io.micrometer.common.util.StringUtils;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.calcite.avatica.util.TimeUnit;
import org.apache.calcite.plan.Contexts;
import org.apache.calcite.rel.RelNode;
import org.apache.calcite.rel.rel2sql.RelToSqlConverter;
import org.apache.calcite.rel.rel2sql.SqlImplementor;
import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.rel.type.RelDataTypeFactory;
import org.apache.calcite.rel.type.RelDataTypeSystem;
import org.apache.calcite.rex.RexNode;
import org.apache.calcite.schema.SchemaPlus;
import org.apache.calcite.schema.impl.AbstractTable;
import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.SqlIntervalQualifier;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.dialect.ClickHouseSqlDialect;
import org.apache.calcite.sql.dialect.Db2SqlDialect;
import org.apache.calcite.sql.dialect.MssqlSqlDialect;
import org.apache.calcite.sql.dialect.MysqlSqlDialect;
import org.apache.calcite.sql.dialect.OracleSqlDialect;
import org.apache.calcite.sql.dialect.PostgresqlSqlDialect;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.calcite.sql.type.BasicSqlType;
import org.apache.calcite.sql.type.SqlTypeName;
import org.apache.calcite.tools.FrameworkConfig;
import org.apache.calcite.tools.Frameworks;
import org.apache.calcite.tools.RelBuilder;
import org.apache.calcite.util.DateString;
import org.apache.calcite.util.NlsString;
import org.apache.calcite.util.TimeString;
import org.apache.calcite.util.TimestampString;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.util.CollectionUtils;

/**
 * Calcite SQL生成服务类，负责将QueryTemplateDTO转换为对应数据库方言的SQL
 */
public class CalciteSqlGenerator {
 
    
    /**
     * 从模板构建RelNode对象
     * 
     * 这是SQL生成的核心方法，将查询模板转换为Calcite的关系表达式树(RelNode)
     * @param template 查询模板对象
     * @return 构建好的关系表达式节点
     */
    private RelNode buildFromTemplate(QueryTemplateDTO template) {
        // 1. 初始化Calcite框架
        SchemaPlus rootSchema = Frameworks.createRootSchema(true); // 创建根模式
        
    
        // buildFromTemplate relies on generateSql having already checked the template, its
        // comprehensive query and its columns, and this guard repeats only the table check. The
        // root schema is created fresh on every call, so table registrations never carry over from
        // one template to the next.
        if (template.getComprehensiveQuery().getTable() == null) {
            throw new CalciteException("Table name cannot be null");
        }
        
        // valueOf needs the dialect string to equal an enum constant name exactly, or it throws
        // IllegalArgumentException. generateSql resolved the same string through getByValue, so a
        // value accepted there that is not a constant name still fails here and is wrapped by
        // generateSql's catch.
        DbDialectEnum dialect = DbDialectEnum.valueOf(template.getSqlDialect());
        // 创建动态schema
        AbstractTable abstractTable = createDynamicTable(dialect, template.getComprehensiveQuery().getColumns());
        // The table is registered under the template's table name, and the scan below looks it up
        // by that same string, so the two must match.
        rootSchema.add(template.getComprehensiveQuery().getTable(), abstractTable);

        // 2. 配置框架参数
        FrameworkConfig config = Frameworks.newConfigBuilder()
                .defaultSchema(rootSchema) // 设置默认schema
                .context(Contexts.of(StandardCharsets.UTF_8)) // 设置UTF-8编码
                .build();
        RelBuilder builder = RelBuilder.create(config);
        builder.scan(template.getComprehensiveQuery().getTable());

        // Order matters, because each handler builds on the node now on top of the stack. Where
        // and filter fields must be projected aliases, grouping sees the filtered projection, and
        // sort and limit see the aggregate output whenever an aggregate was added.
        handleProjections(builder, template.getComprehensiveQuery().getColumns());
        handleWhereClause(builder, template.getComprehensiveQuery());
        handleGrouping(builder, template);
        handleOrderBy(builder, template.getComprehensiveQuery().getOrderBy());
        handlePagination(builder, template.getComprehensiveQuery());

        // build pops the finished tree; the builder is local to this call, so each call starts
        // from an empty stack.
        return builder.build();
    }
    
    /**
     * Replaces the scanned row with one field per template column, named by its alias and made
     * unique through generateUniqueAlias; for example, two columns aliased total become total and
     * total_1. Every later step looks fields up by these names.
     */
    private void handleProjections(RelBuilder builder,List<QueryColumnDTO> columns) {





        // generateSql already rejects a null or empty column list, so on that path this branch is
        // not taken; if it were taken, the full scanned row would stay unprojected.
        if (columns == null || columns.isEmpty()) {
            System.out.println("No columns to project");
            return;
        }

        // 确保builder有正确的上下文
        // 如果builder的栈是空的，需要确保scan已经被调用
        if (builder.peek() == null) {
            // Projection needs the scanned table on the stack, and buildFromTemplate always calls
            // scan first.
            throw new CalciteException("RelBuilder 栈为空，请确保 scan() 已被调用");
        }

        // The counter is local to this projection, so uniqueness holds only among these aliases.
        Map<String, Integer> aliasCounter = new HashMap<>(columns.size());

        List<RexNode> projectionFields = columns.stream().map(col -> {
            // 生成唯一别名
            String originalAlias = col.getAlias();
            String uniqueAlias = generateUniqueAlias(originalAlias, aliasCounter);

            // 创建字段表达式
            return builder.alias(builder.field(col.getName()), uniqueAlias);
        }).collect(Collectors.toList());

        // 应用投影
        builder.project(projectionFields);
    }

    /**
     * Counts how often each base name has been seen in the given map and appends that count after
     * the first use: a, a, a yields a, a_1, a_2. The map is mutated, so a caller that shares one
     * map across several lists gets suffixes across all of them.
     */
    private String generateUniqueAlias(String baseName, Map<String, Integer> aliasCounter) {
        // 获取当前计数
        int count = aliasCounter.getOrDefault(baseName, 0);

        // 更新计数
        aliasCounter.put(baseName, count + 1);

        // 生成最终别名
        return count == 0 ? baseName : baseName + "_" + count;
    }
    
  
    /**
     * Builds up to two stacked filters, one from the where block and one from the filters list.
     * The second filter sits on top of the first, so a row must pass both, which means the two
     * blocks are effectively ANDed. When where is present, its and and or lists are read without
     * null checks, so both must be non-null, though either may be empty.
     */
    private void handleWhereClause(RelBuilder builder, ComprehensiveQueryDetailDTO query) {
        // 处理where条件
        WhereConditionDTO where = query.getWhere();
        if (where != null) {
            // Each entry is a single-key map parsed by buildCondition, and its field names resolve
            // against the projected row.
            List<RexNode> andConditions = where.getAnd().stream()
                    .map(cond -> buildCondition(builder, cond))
                    .toList();

            List<RexNode> orConditions = where.getOr().stream()
                    .map(cond -> buildCondition(builder, cond))
                    .toList();

            // 同时存在AND与OR条件时，两组之间用OR连接
            if (!andConditions.isEmpty() && !orConditions.isEmpty()) {
                // With both lists present the result is (a1 AND a2 ...) OR (o1 OR o2 ...). For
                // example, and=[x=1, y=2] with or=[z=3] gives (x = 1 AND y = 2) OR z = 3. get()
                // cannot fail because each list was checked non-empty.
                RexNode andExpr = andConditions.stream()
                        .reduce(builder::and)
                        .get();
                RexNode orExpr = orConditions.stream()
                        .reduce(builder::or)
                        .get();

                builder.filter(builder.or(andExpr, orExpr));
            } else if (!andConditions.isEmpty()) {
                builder.filter(andConditions.stream()
                        .reduce(builder::and)
                        .get());
            } else if (!orConditions.isEmpty()) {
                builder.filter(orConditions.stream()
                        .reduce(builder::or)
                        .get());
            }
        }
        
        // 处理filters条件
        List<FilterDTO> filters = query.getFilters();
        // Every filter item becomes one predicate and all are ANDed. Items that yield the constant
        // true, such as those with no values, add nothing to the conjunction.
        if (filters != null && !filters.isEmpty()) {
            List<RexNode> filterConditions = filters.stream()
                    .map(filter -> buildFilterCondition(builder, filter))
                    .toList();
            
            if (!filterConditions.isEmpty()) {
                RexNode combinedFilter = filterConditions.stream()
                        .reduce(builder::and)
                        .get();
                builder.filter(combinedFilter);
            }
        }
    }
    
    /**
     * 构建过滤条件
     * 
     * @param builder RelBuilder对象
     * @param filter 过滤条件DTO
     * @return 构建的RexNode表达式
     */
    private RexNode buildFilterCondition(RelBuilder builder, FilterDTO filter) {
        // 获取字段引用
        RexNode fieldExpr = builder.field(filter.getColumn());
        
        // 根据数据类型构建过滤条件
        FilterDataTypeEnum filterDataType = FilterDataTypeEnum.getFilterDataByValue(Integer.parseInt(filter.getDataType()));
        // dataType arrives as a numeric string and goes through Integer.parseInt, so a null or
        // non-numeric value throws NumberFormatException before any dispatch. Only the string
        // builder uses the resolved filterType enum; the number and time builders compare the raw
        // filterType code against the enum codes themselves.
        FilterTypeEnum filterType = FilterTypeEnum.getFilterType(filter.getFilterType());

        return switch (filterDataType) {
            case STRING -> buildStringFilterCondition(builder, filter, filterType, fieldExpr);
            case NUMBER -> buildNumberFilterCondition(builder, filter, fieldExpr);
            case TIME -> buildTimeFilterCondition(builder, filter, fieldExpr);
            default -> throw new CalciteException("Unsupported filter data type: " + filterDataType);
        };
    }

    /**
     * No values gives constant true, a SINGLE or MULTI code gives IN over all values, a RANGE code
     * gives BETWEEN over exactly two values, an empty code gives true, and any other code throws.
     * A null value becomes a typed NULL literal inside IN or BETWEEN.
     */
    private static RexNode buildTimeFilterCondition(RelBuilder builder, FilterDTO filter, RexNode fieldExpr) {
        if (filter.getFilterValues() == null || filter.getFilterValues().isEmpty()) {
            // 如果没有值，返回恒真条件
            return builder.literal(true);
        }
        // Conversion runs before the type code is examined, so every value must parse as a long
        // millisecond count even when the code is empty and the result is constant true.
        List<RexNode> valueNodes = setUpTimeRexNodes(builder, filter);

        RexNode[] valueArray = valueNodes.toArray(RexNode[]::new);

        if (FilterTypeEnum.SINGLE.getCode().equals(filter.getFilterType()) || FilterTypeEnum.MULTI.getCode().equals(filter.getFilterType())) {
            // 单值或多值匹配
            return builder.in(fieldExpr, valueArray);
        } else if(FilterTypeEnum.RANGE.getCode().equals(filter.getFilterType())) {
            // 范围查询
            if (valueArray.length != 2) {
                // The first value is the lower bound and the second the upper, in list order;
                // [1000, 5000] becomes field BETWEEN lit(1000) AND lit(5000).
                throw new CalciteException("Range filter must have two values");
            }
            return builder.between(fieldExpr, valueArray[0], valueArray[1]);
        }else if (StringUtils.isEmpty(filter.getFilterType()) ){
            return builder.literal(true);
        }else {
            throw new CalciteException("Unsupported range filter type: " + filter.getFilterType());
        }
    }

    /**
     * Picks the literal type from the column's metadata in ColumnInfoContextHolder, falling back
     * to TIMESTAMP when the map, the column entry or its time type is missing. Each value is read
     * through toString and Long.parseLong as epoch milliseconds. DateFormatUtils formats it in the
     * JVM default time zone, so the same value can yield different literals on servers in
     * different zones.
     */
    private static List<RexNode> setUpTimeRexNodes(RelBuilder builder, FilterDTO filter) {
        // 创建时间类型的RexNode，类型从列元数据获取，缺省为时间戳类型
        Map<String, ColumnMetaData> columnMeta = ColumnInfoContextHolder.getColumnMeta();
        ColumnMetaData columnMetaData = Optional.ofNullable(columnMeta)
                .orElse(new HashMap<>())
                .get(filter.getColumn());
        SqlTypeName sqlTypeName;
        if(columnMetaData == null || columnMetaData.getTimeType() == null) {
            sqlTypeName = SqlTypeName.TIMESTAMP;
        }else {
            // For YEAR, non-null values become plain numeric literals in the branch below, while
            // null values get an INTERVAL_YEAR-typed NULL. Any time type outside these four cases
            // throws.
            sqlTypeName =  switch (columnMetaData.getTimeType()) {
                case TIMESTAMP -> SqlTypeName.TIMESTAMP;
                case DATE ->  SqlTypeName.DATE;
                case TIME ->  SqlTypeName.TIME;
                case YEAR ->  SqlTypeName.INTERVAL_YEAR;
                default -> throw new MatchException(null, null);
            };

        }


        // 将毫秒时间戳值转换为对应类型的字面量
        List<RexNode> valueNodes = filter.getFilterValues().stream()
                .map(value -> {
                    if (value == null) {
                        return builder.getRexBuilder().makeNullLiteral(sqlTypeName);
                    }
                    // DATE keeps only the calendar day and TIME only HH:mm:ss at precision 0, so
                    // any time of day or milliseconds in the value are dropped.
                    if (sqlTypeName == SqlTypeName.DATE) {
                        String dateStr = DateFormatUtils.format(new Date(Long.parseLong(value.toString())), "yyyy-MM-dd");
                        return builder.getRexBuilder().makeDateLiteral(new DateString(dateStr));
                    } else if (sqlTypeName == SqlTypeName.TIME) {
                        String timeStr = DateFormatUtils.format(new Date(Long.parseLong(value.toString())), "HH:mm:ss");
                        return builder.getRexBuilder().makeTimeLiteral(new TimeString(timeStr), 0);
                    } else if (sqlTypeName == SqlTypeName.INTERVAL_YEAR) {
                        //目前time类型中有年字段
                        String yearStr = DateFormatUtils.format(new Date(Long.parseLong(value.toString())), "yyyy");
                        SqlIntervalQualifier qualifier = new SqlIntervalQualifier(TimeUnit.YEAR,null, SqlParserPos.ZERO);
                        // The formatted year text, such as a four-digit yyyy string, becomes an
                        // approximate numeric literal that is compared directly with the column.
                        return builder.getRexBuilder().makeApproxLiteral(new BigDecimal(yearStr));
                    }else {
                        // The TIMESTAMP literal has second precision; the pattern drops any
                        // milliseconds in the value.
                        String dateStr = DateFormatUtils.format(new Date(Long.parseLong(value.toString())), "yyyy-MM-dd HH:mm:ss");
                        return builder.getRexBuilder().makeTimestampLiteral(new TimestampString(dateStr), 0);
                    }


                })
                .toList();
        return valueNodes;
    }

    /**
     * Uses the same dispatch as the time builder: IN for SINGLE or MULTI, BETWEEN for RANGE with
     * two values, true for no values or an empty code, and an exception otherwise. Each value goes
     * through toString into a BigDecimal and becomes an approximate numeric literal, so "12.5"
     * gives 12.5, while a non-numeric value throws NumberFormatException. Null values become
     * DECIMAL NULL literals.
     */
    private static RexNode buildNumberFilterCondition(RelBuilder builder, FilterDTO filter, RexNode fieldExpr) {
        if (filter.getFilterValues() == null || filter.getFilterValues().isEmpty()) {
            // 如果没有值，返回恒真条件
            return builder.literal(true);
        }
        List<RexNode> valueNodes = filter.getFilterValues().stream()
                .map(value -> {
                    if (value == null) {
                        return builder.getRexBuilder().makeNullLiteral(SqlTypeName.DECIMAL);
                    }
                    return builder.getRexBuilder().makeApproxLiteral(new BigDecimal(value.toString()));
                })
                .toList();

        RexNode[] valueArray = valueNodes.toArray(RexNode[]::new);

        if (FilterTypeEnum.SINGLE.getCode().equals(filter.getFilterType()) || FilterTypeEnum.MULTI.getCode().equals(filter.getFilterType())) {
            // 单值或多值匹配
            return builder.in(fieldExpr, valueArray);
        } else if (FilterTypeEnum.RANGE.getCode().equals(filter.getFilterType())) {
            // 范围查询
            if (valueArray.length != 2) {
                throw new CalciteException("Range filter must have two values");
            }
            return builder.between(fieldExpr, valueArray[0], valueArray[1]);
        }else if (StringUtils.isEmpty(filter.getFilterType()) ){
            return builder.literal(true);
        }else  {

            throw new CalciteException("Unsupported range filter type: " + filter.getFilterType());
        }
    }

    /**
     * NORMAL turns the value list into UTF-8 character literals and applies IN for CONTAIN and NOT
     * IN for EXCLUDE. It returns constant true for the NULL code, a missing normal type or an
     * empty value list. REGEX ignores the value list and builds a LIKE or equality test around the
     * single matchValue. A null filterType gives constant true.
     */
    private RexNode buildStringFilterCondition(RelBuilder builder, FilterDTO filter, FilterTypeEnum filterType, RexNode fieldExpr) {
        if (filterType == null) {
            // 如果没有类型，返回恒真条件
            return builder.literal(true);
        }
        
        // 根据过滤类型构建不同的条件
        return switch (filterType) {
            case NORMAL -> {
                // 普通过滤条件
                if (filter.getFilterValues() == null || filter.getFilterValues().isEmpty()) {
                    // 如果没有值，返回恒真条件
                    yield builder.literal(true);
                }
                
                // 创建值节点数组
                List<RexNode> valueNodes = filter.getFilterValues().stream()
                        .map(value -> {
                            if (value == null) {
                                return builder.getRexBuilder().makeNullLiteral(SqlTypeName.VARCHAR);
                            }
                            // Each non-null value is cast to String, so a number or other object
                            // in the list raises ClassCastException; the charset is given
                            // explicitly and no collation is passed.
                            NlsString nlsString = new NlsString((String) value, "UTF-8", null);
                            // 用 nlsString 构造字符 RexNode
                            return builder.getRexBuilder().makeCharLiteral(nlsString);
                        })
                        .toList();
                
                // The literals are built before the normal type is checked, so the cast applies
                // even when the result is constant true. Under SQL three-valued logic, a NULL
                // among the values makes NOT IN true for no row.
                RexNode[] valueArray = valueNodes.toArray(RexNode[]::new);
                
                // 根据普通过滤类型（包含/排除）构建条件
                if (filter.getFilterNormalType() == null) {
                    // 如果没有指定普通过滤类型，默认为恒真条件
                    yield builder.literal(true);
                } else if (FilterNormalTypeEnum.CONTAIN.getCode().equals(filter.getFilterNormalType())) {
                    // 包含匹配
                    yield builder.in(fieldExpr, valueArray);
                } else if (FilterNormalTypeEnum.EXCLUDE.getCode().equals(filter.getFilterNormalType())) {
                    // 排除匹配（取反）
                    yield builder.not(builder.in(fieldExpr, valueArray));
                } else if (FilterNormalTypeEnum.NULL.getCode().equals(filter.getFilterNormalType())) {
                    // 空值匹配，暂时不支持，返回恒真条件
                    yield builder.literal(true);
                } else {
                    throw new CalciteException("Unsupported normal filter type: " + filter.getFilterNormalType());
                }
            }
            case REGEX -> {
                // 正则过滤
                if (StringUtils.isEmpty(filter.getRegexType())) {
                    throw new CalciteException("Regex type cannot be empty for regex filter");
                }
                
                // matchValue is placed into the pattern as given, so % and _ inside it act as LIKE
                // wildcards. For matchValue ab, CONTAINS gives '%ab%', STARTS_WITH gives 'ab%' and
                // ENDS_WITH gives '%ab', and each NOT_ variant wraps the same LIKE in NOT. EQUALS
                // and NOT_EQUALS compare the whole value with = and <>.
                RegexTypeEnum regexType = RegexTypeEnum.getRegexType(filter.getRegexType());
                String matchValue = filter.getMatchValue();
                
                // 根据正则类型构建LIKE表达式
                yield switch (regexType) {
                    case CONTAINS -> builder.call(
                            org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                            fieldExpr,
                            builder.literal("%" + matchValue + "%")
                    );
                    case STARTS_WITH -> builder.call(
                            org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                            fieldExpr,
                            builder.literal(matchValue + "%")
                    );
                    case ENDS_WITH -> builder.call(
                            org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                            fieldExpr,
                            builder.literal("%" + matchValue)
                    );
                    case EQUALS -> builder.call(
                            org.apache.calcite.sql.fun.SqlStdOperatorTable.EQUALS,
                            fieldExpr,
                            builder.literal(matchValue)
                    );
                    case NOT_EQUALS -> builder.call(
                            org.apache.calcite.sql.fun.SqlStdOperatorTable.NOT_EQUALS,
                            fieldExpr,
                            builder.literal(matchValue)
                    );
                    case NOT_CONTAINS -> builder.not(
                            builder.call(
                                    org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                                    fieldExpr,
                                    builder.literal("%" + matchValue + "%")
                            )
                    );
                    case NOT_STARTS_WITH -> builder.not(
                            builder.call(
                                    org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                                    fieldExpr,
                                    builder.literal(matchValue + "%")
                            )
                    );
                    case NOT_ENDS_WITH -> builder.not(
                            builder.call(
                                    org.apache.calcite.sql.fun.SqlStdOperatorTable.LIKE,
                                    fieldExpr,
                                    builder.literal("%" + matchValue)
                            )
                    );
                    default -> throw new CalciteException("Unsupported regex filter type: " + filter.getRegexType());
                };
            }
            default -> throw new CalciteException("Unsupported filter type: " + filter.getFilterType());
        };
    }
    
    /**
     * Uses the key its key set returns first and ignores any other keys; an empty map throws from
     * next(). A map value with operator and value gives a comparison that defaults to = and
     * matches symbols or two-letter names case-insensitively, so {age: {operator: ge, value: 18}}
     * gives age >= 18. A scalar value gives equality, or, when the key contains '(', a function
     * compared with >, so {ABS(x): 5} gives ABS(x) > 5.
     */
    private RexNode buildCondition(RelBuilder builder, Object condition) {
        // 解析条件表达式（Map格式）
        if (!(condition instanceof Map<?, ?> condMap)) {
            throw new CalciteException("Condition must be a Map");
        }

        String field = (String) condMap.keySet().iterator().next();
        Object valueWrapper = condMap.get(field);

        // 处理 {operator: value} 格式
        if (valueWrapper instanceof Map<?, ?> valueMap) {
            // 使用泛型支持不同类型的 value（如 String, Integer, Boolean）
            Map<String, Object> valueMapTyped = (Map<String, Object>) valueWrapper;
            String operator = valueMapTyped.getOrDefault("operator", "=").toString();
            Object value = valueMapTyped.get("value");

            RexNode fieldExpr = builder.field(field);
            // Only this operator form passes the value through convertValueToRexNode, so a
            // date-shaped string becomes a DATE literal here but stays a character literal in the
            // scalar forms below.
            RexNode valueExpr = convertValueToRexNode(builder, value);

            return switch (operator.toUpperCase()) {
                case "=", "EQ" -> builder.call(SqlStdOperatorTable.EQUALS, fieldExpr, valueExpr);
                case "!=", "NE" -> builder.call(SqlStdOperatorTable.NOT_EQUALS, fieldExpr, valueExpr);
                case ">", "GT" -> builder.call(SqlStdOperatorTable.GREATER_THAN, fieldExpr, valueExpr);
                case ">=", "GE" -> builder.call(SqlStdOperatorTable.GREATER_THAN_OR_EQUAL, fieldExpr, valueExpr);
                case "<", "LT" -> builder.call(SqlStdOperatorTable.LESS_THAN, fieldExpr, valueExpr);
                case "<=", "LE" -> builder.call(SqlStdOperatorTable.LESS_THAN_OR_EQUAL, fieldExpr, valueExpr);
                case "LIKE" -> builder.call(SqlStdOperatorTable.LIKE, fieldExpr, valueExpr);
                default -> throw new UnsupportedOperationException("Unsupported operator: " + operator);
            };
        }
        // 处理 {field: value}（等于条件）或 {function: value}（大于条件）格式
        else {
            // Any '(' in the key selects the function path; its arguments are taken as field
            // names, and only functions known to buildFunctionCall are accepted.
            if (field.contains("(")) {
                // 处理函数表达式，比如 ABS(x)
                String functionName = extractFunctionName(field);
                List<String> arguments = extractArguments(field);

                // 构建函数调用
                RexNode functionCall = buildFunctionCall(builder, functionName, arguments);

                // 然后比较这个函数调用和value
                return builder.call(SqlStdOperatorTable.GREATER_THAN, functionCall, builder.literal(valueWrapper));
            }
            return builder.equals(
                    builder.field(field),
                    builder.literal(valueWrapper)
            );
        }
    }
    
    /**
     * 将Java对象转换为RexNode
     * 处理日期字符串转换为java.sql.Date对象
     * 
     * @param builder RelBuilder对象
     * @param value 要转换的值
     * @return 转换后的RexNode
     */
    private RexNode convertValueToRexNode(RelBuilder builder, Object value) {
        // java.sql.Date.valueOf accepts only the yyyy-[m]m-[d]d form, so exactly those strings
        // become DATE literals. Any other string, including one with a time part, falls back to a
        // character literal through the caught IllegalArgumentException. Non-string values, null
        // included, go straight to builder.literal.
        if (value instanceof String stringValue) {
            // 尝试解析日期格式
            try {
                // 解析日期格式 (yyyy-MM-dd)
                java.sql.Date dateValue = java.sql.Date.valueOf(stringValue);
                return builder.literal(dateValue);
            } catch (IllegalArgumentException e) {
                // 如果不是日期格式，则按字符串处理
                return builder.literal(stringValue);
            }
        }
        
        // 其他类型直接使用原始值
        return builder.literal(value);
    }

    // 辅助方法：从函数表达式中提取函数名
    private String extractFunctionName(String expression) {
        // Returns the text before the first '(' with surrounding spaces trimmed, so " ABS (x)"
        // gives ABS.
        if (expression != null && expression.contains("(")) {
            return expression.split("\\(")[0].trim();
        }
        throw new CalciteException("Invalid function expression: " + expression);
    }

    // 辅助方法：从函数表达式中提取参数列表
    private List<String> extractArguments(String expression) {
        if (expression != null && expression.contains("(")) {
            // Takes the text after the first '(' and drops its last character as the closing
            // parenthesis, then splits on commas at nesting depth zero. Trimmed arguments are
            // joined with NUL separators and split once at the end. CONCAT(f(a, b), c) gives [f(a,
            // b), c], and F() gives a list with one empty string.
            String argsStr = expression.split("\\(", 2)[1];
            argsStr = argsStr.substring(0, argsStr.length() - 1); // 移除结尾的 ')'

            // 处理嵌套的括号和逗号
            int bracketLevel = 0;
            StringBuilder currentArg = new StringBuilder();
            StringBuilder processedArgsStr = new StringBuilder();

            for (char c : argsStr.toCharArray()) {
                if (c == '(') {
                    bracketLevel++;
                    currentArg.append(c);
                } else if (c == ')') {
                    bracketLevel--;
                    currentArg.append(c);
                } else if (c == ',' && bracketLevel == 0) {
                    // 只有在当前不在括号内时，逗号才作为分隔符
                    processedArgsStr.append(currentArg.toString().trim());
                    processedArgsStr.append('\0');
                    currentArg = new StringBuilder();
                } else {
                    currentArg.append(c);
                }
            }

            // 添加最后一个参数
            if (!currentArg.isEmpty()) {
                processedArgsStr.append(currentArg.toString().trim());
            }

            return List.of(processedArgsStr.toString().split("\0"));
        }
        throw new CalciteException("Invalid function expression: " + expression);
    }

    /**
     * 处理分组和聚合
     * 生成GROUP BY子句
     */
    private void handleGrouping(RelBuilder builder, QueryTemplateDTO template) {
        // Adds an Aggregate on top of the filtered projection. Group keys are taken in ascending
        // index order, and the caller's list is sorted in place; without groups, usable measures
        // are aggregated over the whole input into one row. A measure whose rule is none, in any
        // case, is skipped. A missing grouping object leaves the builder unchanged.
        ComprehensiveQueryDetailDTO queryDetailInfo = template.getComprehensiveQuery();
        GroupingDTO grouping = queryDetailInfo.getGrouping();
        if(grouping==null){
            return;
        }
        List<GroupDTO> groups = grouping.getGroups();
        List<MeasureDTO> measures = grouping.getMeasures();

        // Uses the same exact-name valueOf lookup as buildFromTemplate; the dialect matters only
        // through castExpression.
        DbDialectEnum dialectType = DbDialectEnum.valueOf(template.getSqlDialect());

        if(!CollectionUtils.isEmpty(groups)) {
            // Group keys and measures share one counter, so a measure with the same alias as a
            // group is renamed; group city and measure city become city and city_1.
            Map<String, Integer> aliasCounter = new HashMap<>(groups.size());
            groups.sort(Comparator.comparingInt(GroupDTO::getIndex));
            List<RexNode> groupKeys = new ArrayList<>();
            for(GroupDTO col:groups){
                // 生成唯一别名
                String originalAlias = col.getAlias();
                // The key is looked up by its generated alias, so that name must exist in the
                // projected row; a repeated group alias becomes alias_1 and is looked up under
                // that name.
                String uniqueAlias = generateUniqueAlias(originalAlias, aliasCounter);

                // 创建字段表达式
                RexNode groupKey = builder.alias(builder.field(uniqueAlias), uniqueAlias);
                groupKeys.add(groupKey);

            }
            // 创建聚合调用
            List<RelBuilder.AggCall> aggCalls = Collections.emptyList();
            if(!CollectionUtils.isEmpty(measures)){
                aggCalls = measures.stream().filter(measure -> !"none".equalsIgnoreCase(measure.getAggregateRule())).map(measure -> {
                    // 生成唯一别名
                    String originalAlias = measure.getAlias();
                    String uniqueAlias = generateUniqueAlias(originalAlias, aliasCounter);
                    // The measure DTO is updated in place, so the template holds the unique alias
                    // after this call.
                    measure.setAlias(uniqueAlias);

                    return buildAggCall(builder, measure,dialectType);
                }).toList();

                // If every measure is none, aggCalls is empty and the aggregate only groups, which
                // yields the distinct key combinations.
                builder.aggregate(builder.groupKey(groupKeys), aggCalls);
            }else {
                // Without measures, each group gets COUNT(field) named after its original alias
                // plus _COUNT, so city yields city_COUNT; the original alias is used here, not the
                // generated one.
                aggCalls = groups.stream().map(group -> builder.count(false, group.getAlias() + "_COUNT", builder.field(group.getAlias()))).toList();

                builder.aggregate(builder.groupKey(groupKeys), aggCalls);
            }



        }else {
            if(!CollectionUtils.isEmpty(measures)){
                // 生成唯一别名
                Map<String, Integer> aliasCounter = new HashMap<>(measures.size());
                List<RelBuilder.AggCall> aggCalls = measures.stream().filter(measure -> !"none".equalsIgnoreCase(measure.getAggregateRule())).map(measure->{
                    // 生成唯一别名
                    String originalAlias = measure.getAlias();
                    String uniqueAlias = generateUniqueAlias(originalAlias, aliasCounter);
                    measure.setAlias(uniqueAlias);
                    return buildAggCall(builder, measure,dialectType);
                }).toList();
                // 1. 创建空分组键
                RelBuilder.GroupKey groupKey = builder.groupKey(Collections.emptyList());

                // 2. 执行聚合
                if(!CollectionUtils.isEmpty(aggCalls)){
                    // With no group keys the aggregate returns a single row over all input; if
                    // every measure was none, no aggregate is added and the projected rows pass
                    // through.
                    builder.aggregate(groupKey, aggCalls); // 合并到同一行
                }

            }

        }


    }

    /**
     * The rule is matched after upper-casing, so sum and SUM are equal, and the call is named by
     * the measure's alias. SUM, AVG, MIN and MAX take the result of castExpression, while COUNT
     * and DISTINCT-COUNT take the raw field, and DISTINCT-COUNT becomes COUNT(DISTINCT col). A
     * null rule throws IllegalArgumentException and an unknown one UnsupportedOperationException.
     */
    private RelBuilder.AggCall buildAggCall(RelBuilder builder, MeasureDTO measure, DbDialectEnum dialectType) {
        String aggregateRule = measure.getAggregateRule();
        if(aggregateRule==null){
            throw new IllegalArgumentException("聚合规则不能为空");
        }
        aggregateRule = aggregateRule.toUpperCase();

        String alias = measure.getAlias();

        String column = measure.getColumn();
        RexNode fieldExpr = builder.field(column);
        RexNode castExpr = castExpression(builder, dialectType, fieldExpr);

        RelBuilder.AggCall call;
        switch (aggregateRule) {
            case "SUM":
                call = builder.sum(false, alias, castExpr);
                break;
            case "COUNT":
                // count 是以month、city 分组，按照指标，CAST(count("amount")) 和 count("amount") 返回值一样
                call = builder.count(false, alias, fieldExpr);
                break;
            case "AVG":
                // postgres中 avg(numeric) = 20000  avg(decimal) = 20000.00  avg(double) = 20000  这个不是calcite的功能 是POSTGRESQL sql语法的功能
                call = builder.avg(false, alias, castExpr);
                break;
            case "MIN":
                call = builder.min(alias, castExpr);
                break;
            case "MAX":
                call = builder.max(alias, castExpr);
                break;
            case "DISTINCT-COUNT":
                call = builder.count(true, alias, fieldExpr);
                break;
            default:
                throw new UnsupportedOperationException("不支持的聚合函数: " + measure.getAggregateRule());
        }
        return call;
    }

    /**
     * For POSTGRESQL and KINGBASE the field is wrapped in CAST(... AS DECIMAL), and the
     * BasicSqlType only supplies the DECIMAL type name. Every other dialect gets the field
     * unchanged.
     */
    private RexNode castExpression(RelBuilder builder, DbDialectEnum dialectType, RexNode fieldExpr) {
        RexNode castExpr;
        if (DbDialectEnum.POSTGRESQL.equals(dialectType) || DbDialectEnum.KINGBASE.equals(dialectType)){
            castExpr = builder.cast(fieldExpr,
                    new BasicSqlType(
                            RelDataTypeSystem.DEFAULT,
                            SqlTypeName.DECIMAL
                    ).getSqlTypeName());
        }else {
            castExpr = fieldExpr;
        }
        return castExpr;
    }

    /**
     * The function name is matched case-insensitively. Each argument is resolved as a field name
     * of the current row, not as an expression or literal. ATAN2 and CONCAT read the first two
     * arguments and the rest read only the first, so extra arguments are ignored and missing ones
     * raise an index error.
     */
    private RexNode buildFunctionCall(RelBuilder builder, String functionName, List<String> arguments) {
        return switch (functionName.toUpperCase()) {
            case "ABS" -> builder.call(SqlStdOperatorTable.ABS, builder.field(arguments.getFirst()));
            case "ACOS" -> builder.call(SqlStdOperatorTable.ACOS, builder.field(arguments.getFirst()));
            case "ASIN" -> builder.call(SqlStdOperatorTable.ASIN, builder.field(arguments.getFirst()));
            case "ATAN" -> builder.call(SqlStdOperatorTable.ATAN, builder.field(arguments.get(0)));
            case "ATAN2" ->
                    builder.call(SqlStdOperatorTable.ATAN2, builder.field(arguments.get(0)), builder.field(arguments.get(1)));
            case "CEIL" -> builder.call(SqlStdOperatorTable.CEIL, builder.field(arguments.get(0)));
            case "COS" -> builder.call(SqlStdOperatorTable.COS, builder.field(arguments.getFirst()));
            case "COT" -> builder.call(SqlStdOperatorTable.COT, builder.field(arguments.getFirst()));
            case "ASCII" -> builder.call(SqlStdOperatorTable.ASCII, builder.field(arguments.get(0)));
            case "CONCAT" ->
                    builder.call(SqlStdOperatorTable.CONCAT, builder.field(arguments.get(0)), builder.field(arguments.get(1)));
            default -> throw new UnsupportedOperationException("不支持的函数: " + functionName);
        };
    }
    /**
     * 处理排序
     */
    private void handleOrderBy(RelBuilder builder, List<OrderByDTO> orderByList) {
        // Sort keys resolve against the current top node, which is the aggregate output when
        // grouping ran, so the columns must then be group or measure aliases. Only desc, ignoring
        // case, sorts descending; any other direction, null included, sorts ascending. The list
        // order sets the key priority.
        if (orderByList == null || orderByList.isEmpty()) {
            return;
        }
        
        List<RexNode> sortKeys = orderByList.stream()
                .map(order -> {
                    RexNode field = builder.field(order.getColumn());
                    if ("desc".equalsIgnoreCase(order.getDirection())) {
                        return builder.desc(field);
                    }
                    return field;
                })
                .collect(Collectors.toList());
        
        builder.sort(sortKeys);
    }
    
    /**
     * 处理分页
     */
    private void handlePagination(RelBuilder builder, ComprehensiveQueryDetailDTO query) {
        // Applied last, so the offset and limit cover the sorted result. A null or non-positive
        // limit skips this step and the offset with it. A positive limit with a null offset starts
        // at 0, so limit 20 with no offset gives the first 20 rows.
        if (query.getLimit() != null && query.getLimit() > 0) {
            builder.limit(query.getOffset() != null ? query.getOffset() : 0, query.getLimit());
        }
    }
    
    /**
     * 根据方言枚举获取对应的SqlDialect实例
     */
    private static SqlDialect getSqlDialect(DbDialectEnum dialect, String databaseVersion) {
        // Maps each engine to the SQL family its text is written for: MySQL-compatible engines get
        // the MySQL-based class, PostgreSQL-compatible ones the PostgreSQL-based class, and ORACLE
        // and DM share the Oracle path. Any constant not listed throws
        // UnsupportedOperationException.
        return switch (dialect) {
            case MYSQL, MARIADB, DORIS, SELECTDB, STARROCKS, TIDB,
                 POLARMYSQL, POLARX, TDSQLMYSQL, TDSQLC, AMAZONMYSQL, TDENGINE -> new NoEscapedMysqlSqlDialect(MysqlSqlDialect.DEFAULT_CONTEXT);
            case POSTGRESQL, KINGBASE, TIMESCALEDB,
                 POLARPOSTGRESQL, TDSQLA, TDSQLPOSTGRESQL, AMAZONPOSTGRESQL, DUCKDB, IOTDB -> new NoEscapedPostgresqlSqlDialect(PostgresqlSqlDialect.DEFAULT_CONTEXT);
            case ORACLE, DM -> {
                // 检查是否提供了版本信息，并使用版本感知的Oracle方言
                if (databaseVersion != null && !databaseVersion.isEmpty()) {
                    // A non-null, non-empty version string selects VersionAwareOracleSqlDialect
                    // and passes that version to it; otherwise NoEscapedOracleSqlDialect is used.
                    yield new VersionAwareOracleSqlDialect(OracleSqlDialect.DEFAULT_CONTEXT, databaseVersion);
                } else {
                    yield new NoEscapedOracleSqlDialect(OracleSqlDialect.DEFAULT_CONTEXT);
                }
            }
            case SQLSERVER -> new NoEscapedMssqlSqlDialect(MssqlSqlDialect.DEFAULT_CONTEXT);
            // DB2 quotes identifiers with a double quote and writes an embedded double quote as
            // two double quotes.
            case IBMDB2 -> new NoEscapedDb2SqlDialect(Db2SqlDialect.DEFAULT_CONTEXT.withIdentifierQuoteString("\"").withIdentifierEscapedQuoteString("\"\""));
            case CLICKHOUSE -> new NoEscapedClickHouseSqlDialect(ClickHouseSqlDialect.DEFAULT_CONTEXT);
            default -> throw new UnsupportedOperationException("未实现的方言: " + dialect);
        };
    }
    
    /**
     * 创建动态表，使模板与表结构解耦
     * 
     * @param dialect 数据库方言
     * @param columns 列定义列表
     * @return 动态创建的表
     */
    private AbstractTable createDynamicTable(DbDialectEnum dialect, List<QueryColumnDTO> columns) {
        // Columns are deduplicated through a HashSet, which relies on QueryColumnDTO's equals and
        // hashCode. Field order in the row type follows set iteration, not the template list, and
        // later steps address fields by name.
        Set<QueryColumnDTO> setColumns = new HashSet<>(columns);
        return new AbstractTable() {
            @Override
            public RelDataType getRowType(RelDataTypeFactory typeFactory) {
                // The converter enum is looked up by the dialect constant's name, so each dialect
                // used here needs a DbTypeConverterEnum constant with that name or valueOf throws.
                // A database type the converter returns null for is rejected with a
                // CalciteException.
                RelDataTypeFactory.FieldInfoBuilder builder = typeFactory.builder();
                
                // 根据列定义添加字段
                for (QueryColumnDTO column : setColumns) {
                    // 使用DbTypeConverterEnum统一处理数据库类型到Calcite类型的转换
                    SqlTypeName typeName = DbTypeConverterEnum.valueOf(dialect.name()).convert(column.getDataType());

                    if (typeName == null) {
                        throw new CalciteException("无法将数据库类型 " + column.getDataType() + " 映射到Calcite的SqlTypeName");
                    }

                    // Fields are added under the column name with the mapped type; aliases come
                    // into play only in handleProjections.
                    builder.add(column.getName(), typeName);
                }
                
                return builder.build();
            }
        };
    }

    
    /**
     * 生成SQL字符串
     * 
     * @param template 查询模板
     * @return 生成的SQL字符串
     */
    public String generateSql(QueryTemplateDTO template) {
        // Checks run in order: the template, the dialect string, the comprehensive query, a
        // non-empty column list and a non-empty table name, and then the dialect is resolved
        // through getByValue. Every failure, including the CalciteExceptions thrown here, lands in
        // the catch below and is rethrown as a new CalciteException with a prefixed message.
        try {
            // 验证输入参数
            if (template == null) {
                throw new CalciteException("模板不能为空");
            }
            
            if (template.getSqlDialect() == null) {
                throw new CalciteException("方言不能为空");
            }
            
            if (template.getComprehensiveQuery() == null) {
                throw new CalciteException("完整查询配置不能为空");
            }
            
            if (template.getComprehensiveQuery().getColumns() == null || template.getComprehensiveQuery().getColumns().isEmpty()) {
                throw new CalciteException("完整查询配置中的列信息不能为空");
            }
            
            if (template.getComprehensiveQuery().getTable() == null || template.getComprehensiveQuery().getTable().isEmpty()) {
                throw new CalciteException("完整查询配置中的表名不能为空");
            }
            
            // 获取方言枚举
            DbDialectEnum dialect = DbDialectEnum.getByValue(template.getSqlDialect());
            if (dialect == null) {
                throw new CalciteException("不支持的方言: " + template.getSqlDialect());
            }
            
            // 获取对应的SQL方言，传入数据库版本信息
            SqlDialect sqlDialect = getSqlDialect(dialect, template.getDatabaseVersion());
            
            // The tree is built without the SqlDialect; the dialect affects the tree only through
            // castExpression and the type converter.
            RelNode relNode = buildFromTemplate(template);
            if (relNode == null) {
                throw new CalciteException("关系表达式生成失败，结果为空");
            }
            
            // 根据方言类型选择合适的RelToSqlConverter
            RelToSqlConverter converter;
            // Only ORACLE uses OracleRelToSqlConverter; DM gets an Oracle dialect from
            // getSqlDialect but goes through the plain RelToSqlConverter.
            if (DbDialectEnum.ORACLE.equals(dialect)) {
                converter = new OracleRelToSqlConverter(sqlDialect);
            } else {
                converter = new RelToSqlConverter(sqlDialect);
            }
            
            // 转换成SqlNode
            SqlImplementor.Result result = converter.visitRoot(relNode);
            // asStatement turns the converter's result into a full statement, and printing uses
            // the same dialect object, so quoting and paging syntax come from it.
            SqlNode sqlNode = result.asStatement();
            if (sqlNode == null) {
                throw new CalciteException("SQL节点生成失败，结果为空");
            }
            
            // 输出SQL字符串
            return sqlNode.toSqlString(sqlDialect).getSql();
        } catch (Exception e) {
            // The stack trace goes to standard error, and the original exception is kept as the
            // cause of the new one.
            e.printStackTrace();
            throw new CalciteException("SQL生成过程中发生错误: " + e.getMessage(), e);
        }
    }

  

}
