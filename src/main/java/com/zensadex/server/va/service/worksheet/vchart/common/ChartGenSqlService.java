/*
 * Builds the SQL that feeds a chart. A chart request's columns, mark encodings, filters and
 * settings become a QueryTemplateDTO, and CalciteSqlGenerator renders it for the target database
 * dialect. generateBaseSql is the entry point: it relies on buildQueryTemplate and the small
 * builder methods below, then post-processes table SQL or regenerates histogram and box plot SQL.
 * The template names the work table as its source, and the last step swaps that name for the
 * dataset query wrapped as an aliased subquery. The histogram and box plot methods repeat the
 * template assembly with their own grouping rules and return SQL that still names the work table.
 */
package com.zensadex.server.va.service.worksheet.vchart.common;

import com.alibaba.fastjson.JSON;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.utils.SqlPageUtils;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;
import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.server.va.dto.visactor.FilterSettingDTO;
import com.zensadex.server.va.dto.visactor.SettingsDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkItemDTO;
import com.zensadex.server.va.utils.ChartSqlHandelUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.tools.calcite.dto.QueryTemplateDTO;
import com.zensadex.tools.calcite.dto.query.ComprehensiveQueryDetailDTO;
import com.zensadex.tools.calcite.dto.query.FilterDTO;
import com.zensadex.tools.calcite.dto.query.GroupDTO;
import com.zensadex.tools.calcite.dto.query.GroupingDTO;
import com.zensadex.tools.calcite.dto.query.MeasureDTO;
import com.zensadex.tools.calcite.dto.query.OrderByDTO;
import com.zensadex.tools.calcite.dto.query.QueryColumnDTO;
import com.zensadex.tools.calcite.service.CalciteSqlGenerator;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;

import io.micrometer.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChartGenSqlService {
    private static final Logger log = LoggerFactory.getLogger(ChartGenSqlService.class);

    @Autowired
    public ChartGenSqlService() {
    }

    /**
     * Checks the inputs in order (param, dbType, non-blank dataset SQL, chartType, non-empty
     * columns) and throws a BusinessException at the first failure. It then renders the template,
     * adjusts the SQL by chart type and embeds the dataset query. databaseVersion is only passed
     * through and is never checked.
     */
    public String generateBaseSql(ChartRequestDTO param, DbTypeEnum dbType, String dataSetSqlContent, BasicChartTypeEnum chartType, String databaseVersion) throws BusinessException {
        if (param == null) {
            throw new BusinessException("请求参数不能为空！");
        } else if (dbType == null) {
            throw new BusinessException("数据库类型不能为空！");
        } else if (StringUtils.isBlank(dataSetSqlContent)) {
            throw new BusinessException("数据集查询语句不能为空！");
        } else if (chartType == null) {
            throw new BusinessException("图表类型不能为空！");
        } else if (param.getColumns().isEmpty()) {
            throw new BusinessException("字段列表不能为空！");
        } else {
            // The template is built and rendered for every chart type, but the histogram and box
            // plot branches below replace that SQL with their own.
            QueryTemplateDTO template = this.buildQueryTemplate(param, dbType, databaseVersion, chartType);
            CalciteSqlGenerator generator = new CalciteSqlGenerator();
            String sql = generator.generateSql(template);
            log.warn("原始sql=>{}", sql);
            // Table SQL goes through replaceSelectStar with the request's own columns. Chart types
            // other than the three named here keep the generator output unchanged.
            if (BasicChartTypeEnum.TABLE.equals(chartType)) {
                sql = ChartSqlHandelUtils.replaceSelectStar(sql, param.getColumns(), dbType);
            } else if (BasicChartTypeEnum.HISTOGRAM_CHART.equals(chartType)) {
                sql = this.generateHistogramSql(param, dbType, databaseVersion);
            } else if (BasicChartTypeEnum.BOX_PLOT_CHART.equals(chartType)) {
                sql = this.generateBoxPlotSql(param, dbType, databaseVersion);
            }

            log.warn("加工后的sql=>{}", sql);
            // Trailing semicolons are stripped first because the dataset query ends up inside
            // parentheses, where a statement terminator would break the outer statement.
            dataSetSqlContent = SqlSplitterUtils.removeTrailingSemicolons(dataSetSqlContent);
            // The same renamed string serves both as the text to search for and as the subquery
            // alias, so the replacement below only hits places where the generated SQL contains
            // exactly this form.
            String workTable = SqlPageUtils.rename(dbType, param.getWorkTable());
            String wrappedSqlContent;
            switch (dbType) {
                // Oracle and DM get the alias without AS; Oracle does not accept AS before a table
                // alias. Every other listed dialect, and any unlisted one, falls through to the
                // default, which uses AS. Example: dataset "select a from t;" with alias W gives
                // "(select a from t) W" here and "(select a from t) AS W" below.
                case ORACLE:
                case DM:
                    wrappedSqlContent = "(" + dataSetSqlContent + ") " + workTable;
                    break;
                case MYSQL:
                case POSTGRESQL:
                case SQLSERVER:
                case MARIADB:
                case DORIS:
                case STARROCKS:
                case SELECTDB:
                case TIDB:
                case KINGBASE:
                case TIMESCALEDB:
                case POLARMYSQL:
                case POLARPOSTGRESQL:
                case POLARX:
                case TDSQLMYSQL:
                case TDSQLA:
                case TDSQLC:
                case TDSQLPOSTGRESQL:
                case AMAZONMYSQL:
                case AMAZONPOSTGRESQL:
                case DUCKDB:
                case IBMDB2:
                case CLICKHOUSE:
                default:
                    wrappedSqlContent = "(" + dataSetSqlContent + ") AS " + workTable;
            }

            // String.replace works on plain text and replaces every occurrence of the name, not
            // only the one in the FROM clause.
            sql = sql.replace(workTable, wrappedSqlContent);
            log.warn("sql=>{}", sql);
            return sql;
        }
    }

    /**
     * Assembles the query: chart, mark and filter columns, then grouping and measures (skipped for
     * tables), order-by, filters and limit. dbType is dereferenced without a null check of its
     * own, so callers must pass a non-null value, as generateBaseSql does.
     */
    private QueryTemplateDTO buildQueryTemplate(ChartRequestDTO param, DbTypeEnum dbType, String databaseVersion, BasicChartTypeEnum chartType) throws BusinessException {
        if (param == null) {
            throw new BusinessException("请求参数不能为空！");
        } else if (chartType == null) {
            throw new BusinessException("图表类型不能为空！");
        } else {
            // Work on a copy so that mark columns added later do not change the request's column list
            List<ChartColumnDTO> chartColumns = JSON.parseArray(JSON.toJSONString(param.getColumns()), ChartColumnDTO.class);
            QueryTemplateDTO template = this.createBaseTemplate(dbType.getValue(), param.getWorkTable());
            template.setDatabaseVersion(databaseVersion);
            ComprehensiveQueryDetailDTO queryDetail = template.getComprehensiveQuery();
            // columns is the same list object stored on queryDetail, so the filter columns
            // appended next also become part of the query's column list.
            List<QueryColumnDTO> columns = this.buildQueryColumns(chartColumns, param.getMarkConfig());
            queryDetail.setColumns(columns);
            if (param.getFilterSetting() != null) {
                for (FilterSettingDTO item : param.getFilterSetting()) {
                    // One column is appended per filter setting, after the chart and mark columns,
                    // even when a chart column already selects the same column.
                    columns.add(new QueryColumnDTO(item.getColumnName(), item.getColumnType(), item.getAlias()));
                }
            }

            // Tables get no GroupingDTO at all. Every other chart type gets one, which may end up
            // with neither groups nor measures set.
            if (!chartType.equals(BasicChartTypeEnum.TABLE)) {
                GroupingDTO grouping = new GroupingDTO();
                List<GroupDTO> groups = this.buildGroupByFields(chartColumns);
                if (!groups.isEmpty()) {
                    grouping.setGroups(groups);
                }

                List<MeasureDTO> measures = this.buildMeasures(chartColumns, chartType);
                if (!measures.isEmpty()) {
                    grouping.setMeasures(measures);
                }

                queryDetail.setGrouping(grouping);
            }

            // Ordering, filters and the row limit apply to every chart type, tables included.
            List<OrderByDTO> orderByList = this.buildOrderBys(chartColumns);
            if (!orderByList.isEmpty()) {
                queryDetail.setOrderBy(orderByList);
            }

            List<FilterDTO> filters = this.convertFilters(param.getFilterSetting());
            queryDetail.setFilters(filters);
            this.assembleComprehensiveQuery(queryDetail, param.getSettings());
            return template;
        }
    }

    /**
     * Maps each filter setting to a FilterDTO field by field. Null or empty input yields an empty
     * list, never null, so setFilters always receives a list.
     */
    private List<FilterDTO> convertFilters(List<FilterSettingDTO> filterSettings) {
        List<FilterDTO> filters = new ArrayList();
        if (filterSettings != null) {
            if (filterSettings.isEmpty()) {
                return filters;
            } else {
                for (FilterSettingDTO filterSetting : filterSettings) {
                    FilterDTO filterDTO = new FilterDTO(filterSetting.getAlias(), filterSetting.getFilterType(), filterSetting.getFilterNormalType(), filterSetting.getRegexType(), filterSetting.getDataType(), filterSetting.getRegex(), filterSetting.getFilterValues(), filterSetting.getMatchValue());
                    filters.add(filterDTO);
                }

                return filters;
            }
        } else {
            return filters;
        }
    }

    /**
     * With no settings, limit and offset stay unset. Otherwise the requested limit is copied and
     * the offset is forced to 0, so rows start from the first one.
     */
    private void assembleComprehensiveQuery(ComprehensiveQueryDetailDTO queryDetailDTO, SettingsDTO settings) {
        if (settings != null) {
            queryDetailDTO.setLimit(settings.getLimit());
            queryDetailDTO.setOffset(0);
        }
    }

    /**
     * Mark fields are flattened from markConfig through encodes to fields, skipping null entries
     * at each level. They are used twice: once as ChartColumnDTOs appended to chartColumns, and
     * once as QueryColumnDTOs appended to the end of the result. chartColumns must be mutable,
     * because mark columns are added to it.
     */
    private List<QueryColumnDTO> buildQueryColumns(List<ChartColumnDTO> chartColumns, List<MarkItemDTO> markConfig) {
        if (chartColumns == null) {
            return new ArrayList();
        } else {
            // A set collects the mark columns, so entries that compare equal under
            // ChartColumnDTO.equals are kept once.
            Set<ChartColumnDTO> markColumnSets = new HashSet();
            if (markConfig != null && !markConfig.isEmpty()) {
                markConfig.stream().filter(Objects::nonNull).flatMap((markItem) -> {
                    return Optional.ofNullable(markItem.getEncodes()).orElse(Collections.emptyList()).stream();
                }).filter(Objects::nonNull).flatMap((encodes) -> {
                    return Optional.ofNullable(encodes.getFields()).orElse(Collections.emptyList()).stream();
                }).filter(Objects::nonNull).map((item) -> {
                    // Each mark field becomes a series-type chart column, with the field's alias
                    // passed for both of the last two constructor arguments.
                    return new ChartColumnDTO(item.getIndex(), item.getColumnName(), item.getFieldType(), item.getOrderByRule(), "none", item.getAggregateRule(), item.getDataStyleType(), item.getMdType(), ChartColumnTypeEnum.SERIES_TYPE.getCode(), Integer.valueOf(item.getDataType()), item.getAlias(), item.getAlias());
                }).forEach(markColumnSets::add);
                // This mutates the caller's list, which is the caller's JSON copy. The mark
                // columns therefore also reach buildGroupByFields, buildMeasures and buildOrderBys
                // when the caller runs them afterwards.
                chartColumns.addAll(markColumnSets);
            }

            // Columns without an index sort as Integer.MAX_VALUE, so they go last in their
            // original relative order. Example: indexes 2, null, 0 come out as 0, 2, null.
            List<ChartColumnDTO> sortedChartColumns = chartColumns.stream().sorted(Comparator.comparingInt((col) -> {
                return col.getIndex() != null ? col.getIndex() : Integer.MAX_VALUE;
            })).toList();
            List<QueryColumnDTO> resultColumns = sortedChartColumns.stream().map((col) -> {
                // getFieldType must be non-null here because it is upper-cased. The resulting list
                // receives further adds here and in the callers.
                return new QueryColumnDTO(col.getColumnName(), col.getFieldType().toUpperCase(), col.getAlias());
            }).collect(Collectors.toList());
            Set<QueryColumnDTO> markQueryColumnSets = new HashSet();
            if (markConfig != null && !markConfig.isEmpty()) {
                markConfig.stream().filter(Objects::nonNull).flatMap((markItem) -> {
                    return Optional.ofNullable(markItem.getEncodes()).orElse(Collections.emptyList()).stream();
                }).filter(Objects::nonNull).flatMap((encodes) -> {
                    return Optional.ofNullable(encodes.getFields()).orElse(Collections.emptyList()).stream();
                }).filter(Objects::nonNull).map((item) -> {
                    // Unlike the sorted entries above, these use the mark field's data type as the
                    // column type, and it is not upper-cased.
                    return new QueryColumnDTO(item.getColumnName(), item.getDataType(), item.getAlias());
                }).forEach(markQueryColumnSets::add);
            }

            // The mark columns are added after all sorted columns, so they appear both in the
            // sorted part and again at the end.
            resultColumns.addAll(markQueryColumnSets);
            return resultColumns;
        }
    }

    /**
     * Dimension columns come first, in list order, followed by columns whose groupByRule is
     * "group". A column that meets both tests produces two group entries. Each group carries the
     * column name, index and alias.
     */
    private List<GroupDTO> buildGroupByFields(List<ChartColumnDTO> chartColumns) {
        List<GroupDTO> dimensionGroups = chartColumns.stream().filter((col) -> {
            return "dimension".equals(col.getMdType());
        }).map((col) -> {
            return new GroupDTO(col.getColumnName(), col.getIndex(), col.getAlias());
        }).toList();
        List<GroupDTO> explicitGroups = chartColumns.stream().filter((col) -> {
            return "group".equals(col.getGroupByRule());
        }).map((col) -> {
            return new GroupDTO(col.getColumnName(), col.getIndex(), col.getAlias());
        }).toList();
        List<GroupDTO> result = new ArrayList();
        result.addAll(dimensionGroups);
        result.addAll(explicitGroups);
        return result;
    }

    /**
     * Only columns whose mdType is "measure" become measures. Each is built with the column alias
     * for both of its first two arguments and uses its own aggregate rule.
     */
    private List<MeasureDTO> buildMeasures(List<ChartColumnDTO> chartColumns, BasicChartTypeEnum chartType) {
        List<MeasureDTO> measures = chartColumns.stream().filter((col) -> {
            return StringUtils.isNotEmpty(col.getMdType()) && "measure".equals(col.getMdType());
        }).map((col) -> {
            return new MeasureDTO(col.getAlias(), col.getAlias(), col.getAggregateRule());
        }).toList();
        boolean isRangeColumnChart = chartType.equals(BasicChartTypeEnum.RANGE_COLUMN_CHART);
        boolean isRangeBarChart = chartType.equals(BasicChartTypeEnum.RANGE_BAR_CHART);
        // Non-range charts return the measures as built, apart from the histogram adjustment
        // below.
        if (!isRangeColumnChart && !isRangeBarChart) {
            // For histograms the first measure's aggregate rule is set to "none". Only that
            // element object is changed; the list returned by toList itself is not modified.
            if (chartType.equals(BasicChartTypeEnum.HISTOGRAM_CHART) && !measures.isEmpty()) {
                measures.getFirst().setAggregateRule("none");
            }

            return measures;
        } else {
            // Range charts split every measure into a low and high pair. Example: alias "sales"
            // gives min(sales) aliased "sales" and max(sales) aliased "sales_max", so n measures
            // become 2n.
            List<MeasureDTO> newMeasures = new ArrayList();

            for (MeasureDTO measureField : measures) {
                MeasureDTO minMeasure = new MeasureDTO();
                minMeasure.setAlias(measureField.getAlias());
                minMeasure.setColumn(measureField.getColumn());
                minMeasure.setAggregateRule("min");
                newMeasures.add(minMeasure);
                MeasureDTO maxMeasure = new MeasureDTO();
                maxMeasure.setAlias(measureField.getAlias() + "_max");
                maxMeasure.setColumn(measureField.getColumn());
                maxMeasure.setAggregateRule("max");
                newMeasures.add(maxMeasure);
            }

            return newMeasures;
        }
    }

    /**
     * Any column with a non-empty rule other than "none" is ordered by its alias. The order
     * follows chartColumns as passed in, not the index sort, and each entry carries the column
     * index.
     */
    private List<OrderByDTO> buildOrderBys(List<ChartColumnDTO> chartColumns) {
        return chartColumns.stream().filter((col) -> {
            return StringUtils.isNotEmpty(col.getOrderByRule()) && !"none".equals(col.getOrderByRule());
        }).map((col) -> {
            return new OrderByDTO(col.getAlias(), col.getIndex(), col.getOrderByRule());
        }).collect(Collectors.toList());
    }

    /**
     * The column list starts empty and mutable; buildQueryColumns later replaces it with its own
     * list.
     */
    private QueryTemplateDTO createBaseTemplate(String dialect, String table) {
        QueryTemplateDTO template = new QueryTemplateDTO();
        template.setSqlDialect(dialect);
        ComprehensiveQueryDetailDTO queryDetail = new ComprehensiveQueryDetailDTO();
        queryDetail.setTable(table);
        queryDetail.setColumns(new ArrayList());
        template.setComprehensiveQuery(queryDetail);
        return template;
    }

    /**
     * Mirrors buildQueryTemplate, but attaches a grouping only when there are group fields, and
     * never adds measures. The returned SQL still names the work table; generateBaseSql performs
     * the subquery substitution afterwards. A null dbType fails at getValue.
     */
    public String generateHistogramSql(ChartRequestDTO param, DbTypeEnum dbType, String databaseVersion) throws BusinessException {
        if (Objects.isNull(param)) {
            throw new BusinessException("请求参数不能为空！");
        } else {
            List<ChartColumnDTO> chartColumns = JSON.parseArray(JSON.toJSONString(param.getColumns()), ChartColumnDTO.class);
            QueryTemplateDTO template = this.createBaseTemplate(dbType.getValue(), param.getWorkTable());
            template.setDatabaseVersion(databaseVersion);
            ComprehensiveQueryDetailDTO queryDetail = template.getComprehensiveQuery();
            List<QueryColumnDTO> columns = this.buildQueryColumns(chartColumns, param.getMarkConfig());
            queryDetail.setColumns(columns);
            if (param.getFilterSetting() != null) {
                for (FilterSettingDTO item : param.getFilterSetting()) {
                    columns.add(new QueryColumnDTO(item.getColumnName(), item.getColumnType(), item.getAlias()));
                }
            }

            GroupingDTO grouping = new GroupingDTO();
            List<GroupDTO> groups = this.buildGroupByFields(chartColumns);
            if (!groups.isEmpty()) {
                grouping.setGroups(groups);
                queryDetail.setGrouping(grouping);
            }

            List<OrderByDTO> orderByList = this.buildOrderBys(chartColumns);
            if (!orderByList.isEmpty()) {
                queryDetail.setOrderBy(orderByList);
            }

            List<FilterDTO> filters = this.convertFilters(param.getFilterSetting());
            queryDetail.setFilters(filters);
            this.assembleComprehensiveQuery(queryDetail, param.getSettings());
            CalciteSqlGenerator generator = new CalciteSqlGenerator();
            // replaceSelectStar receives the copied chart columns, which by now also hold the mark
            // columns added by buildQueryColumns.
            String sql = ChartSqlHandelUtils.replaceSelectStar(generator.generateSql(template), chartColumns, dbType);
            log.warn("sql=>{}", sql);
            return sql;
        }
    }

    /**
     * Same assembly as the histogram, but no grouping is set on the query. Box plot SQL therefore
     * selects ungrouped rows, with ordering, filters and the limit applied.
     */
    public String generateBoxPlotSql(ChartRequestDTO param, DbTypeEnum dbType, String databaseVersion) throws BusinessException {
        if (Objects.isNull(param)) {
            throw new BusinessException("请求参数不能为空！");
        } else {
            List<ChartColumnDTO> chartColumns = JSON.parseArray(JSON.toJSONString(param.getColumns()), ChartColumnDTO.class);
            QueryTemplateDTO template = this.createBaseTemplate(dbType.getValue(), param.getWorkTable());
            template.setDatabaseVersion(databaseVersion);
            ComprehensiveQueryDetailDTO queryDetail = template.getComprehensiveQuery();
            List<QueryColumnDTO> columns = this.buildQueryColumns(chartColumns, param.getMarkConfig());
            queryDetail.setColumns(columns);
            if (param.getFilterSetting() != null) {
                for (FilterSettingDTO item : param.getFilterSetting()) {
                    columns.add(new QueryColumnDTO(item.getColumnName(), item.getColumnType(), item.getAlias()));
                }
            }

            GroupingDTO grouping = new GroupingDTO();
            List<OrderByDTO> orderByList = this.buildOrderBys(chartColumns);
            if (!orderByList.isEmpty()) {
                queryDetail.setOrderBy(orderByList);
            }

            List<FilterDTO> filters = this.convertFilters(param.getFilterSetting());
            queryDetail.setFilters(filters);
            this.assembleComprehensiveQuery(queryDetail, param.getSettings());
            CalciteSqlGenerator generator = new CalciteSqlGenerator();
            // As with histograms, replaceSelectStar gets the copied chart columns including mark
            // columns, and the work table name is left for the caller to replace.
            String sql = ChartSqlHandelUtils.replaceSelectStar(generator.generateSql(template), chartColumns, dbType);
            log.warn("sql=>{}", sql);
            return sql;
        }
    }
}
