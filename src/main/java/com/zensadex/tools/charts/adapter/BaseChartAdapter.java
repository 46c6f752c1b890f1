/*
 * getConfig flow in getChartConfig: rows are normalized by DataStatsUtils.convertQueryResult,
 * columns are sorted by index, and the type's code then picks the faceted, table or VChart branch.
 * Every branch derives field names through aliases, which prefers a column's alias over its column
 * name, so the names line up with the row keys. Subclasses built with the protected constructor
 * supply their type by overriding getChartType.
 */
package com.zensadex.tools.charts.adapter;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.DirectionTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.model.response.faceted.DimensionConfig;
import com.zensadex.tools.charts.model.response.faceted.FacetedPlot;
import com.zensadex.tools.charts.model.response.faceted.IndicatorConfig;
import com.zensadex.tools.charts.utils.DataStatsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * 图表数据适配基类，也是没有专属适配器的图表类型的通用适配器（由 ChartAdapterFactory 按类型创建）：
 * <ul>
 *   <li>表格及没有 VChart 类型编码的图表：VTable 列表配置 {columns: [{field, title}], records}；</li>
 *   <li>编码为 faceted 的分面变体：FacetedPlot，行/列为 Y/X 轴维度，每个匹配的度量一个指标；</li>
 *   <li>其余图表：VChart 规格 {type, data: {id, values}}，直角坐标图按字段所在轴设置
 *   xField/yField/direction，词云设置 nameField/valueField，其他设置 categoryField/valueField，
 *   有分类字段时设置 seriesField。</li>
 * </ul>
 */
public class BaseChartAdapter implements ChartAdapter {

    /**
     * 使用 xField / yField 的直角坐标图表
     */
    private static final Set<BasicChartTypeEnum> XY_CHART_TYPES = EnumSet.of(BasicChartTypeEnum.BAR_CHART,
            BasicChartTypeEnum.HORIZONTAL_BAR_CHART, BasicChartTypeEnum.STACKED_BAR_CHART, BasicChartTypeEnum.DISCRETE_LINE_CHART,
            BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART, BasicChartTypeEnum.HISTOGRAM_CHART, BasicChartTypeEnum.SCATTER_CHART,
            BasicChartTypeEnum.RANGE_COLUMN_CHART, BasicChartTypeEnum.RANGE_BAR_CHART);

    /**
     * Null when built through the protected constructor. getChartConfig never reads this field
     * directly; it goes through getChartType.
     */
    private final BasicChartTypeEnum chartType;

    /**
     * 供专属适配器继承，其图表类型由 getChartType 给出
     */
    protected BaseChartAdapter() {
        this(null);
    }

    public BaseChartAdapter(BasicChartTypeEnum chartType) {
        this.chartType = chartType;
    }

    @Override
    public BasicChartTypeEnum getChartType() {
        return chartType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getChartConfig(ChartParam param, Object data) {
        // Read through the getter so that a subclass override decides the branch. The type must be
        // non-null, because type.getCode() is called below.
        BasicChartTypeEnum type = getChartType();
        // data must be a List of row maps; anything else fails this cast.
        List<Map<String, Object>> records = DataStatsUtils.convertQueryResult((List<Map<String, Object>>) data);
        // Columns without an index sort last. Stream sorting is stable, so ties keep their request
        // order. For example, indexes 2, null, 0 give the order 0, 2, null.
        List<ChartField> columns = param.getColumns().stream()
                .sorted(Comparator.comparingInt(c -> c.getIndex() != null ? c.getIndex() : Integer.MAX_VALUE))
                .toList();

        // Tested before the table branch, so types 24 and 29 to 31, whose code is faceted, all
        // take the facet path.
        if ("faceted".equals(type.getCode())) {
            return getFacetedConfig(param, columns, records);
        }
        // An empty code covers types 2, 3, 4, 9, 12 and 13, which are rendered as tables here.
        if (BasicChartTypeEnum.TABLE.equals(type) || type.getCode().isEmpty()) {
            JSONObject table = new JSONObject();
            // distinct drops repeated names, so two columns aliased "sales" give one table column.
            // The title repeats the field name.
            table.put("columns", aliases(columns, c -> true).stream().distinct().map(alias -> {
                JSONObject column = new JSONObject();
                column.put("field", alias);
                column.put("title", alias);
                return column;
            }).toList());
            table.put("records", records);
            return table;
        }

        JSONObject spec = new JSONObject();
        spec.put("type", type.getCode());
        JSONObject dataObj = new JSONObject();
        dataObj.put("id", "data");
        dataObj.put("values", records);
        spec.put("data", dataObj);

        // Series columns are excluded from both the measure pick and the dimension pick, so a
        // series column can only become seriesField.
        Predicate<ChartField> series = c -> ChartColumnTypeEnum.SERIES_TYPE.getCode().equals(c.getOperateType());
        Predicate<ChartField> measure = c -> MdTypeEnum.MEASURE.getType().equals(c.getMdType());
        // Only the first matching alias in index order is kept; with no match the field is null.
        String measureField = aliases(columns, measure.and(series.negate())).stream().findFirst().orElse(null);
        String dimensionField = aliases(columns, measure.negate().and(series.negate())).stream().findFirst().orElse(null);
        // Cartesian types take fields per axis instead of the single measure and dimension picked
        // above.
        if (XY_CHART_TYPES.contains(type)) {
            // 范围图的度量查询为 最小值(别名) 与 最大值(别名_max) 两列
            boolean range = BasicChartTypeEnum.RANGE_COLUMN_CHART.equals(type) || BasicChartTypeEnum.RANGE_BAR_CHART.equals(type);
            // Any measure on the X axis makes the spec horizontal. Otherwise it is vertical, which
            // includes charts with no measure on either axis.
            boolean measureOnX = columns.stream().anyMatch(c -> ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType()) && measure.test(c));
            spec.put("direction", measureOnX ? DirectionTypeEnum.HORIZONTAL.getCode() : DirectionTypeEnum.VERTICAL.getCode());
            // For range charts, a measure "sales" on this axis yields ["sales", "sales_max"].
            spec.put("xField", axisField(columns, ChartColumnTypeEnum.X_AXIS, range));
            spec.put("yField", axisField(columns, ChartColumnTypeEnum.Y_AXIS, range));
        } else if (BasicChartTypeEnum.WORD_CLOUD_CHART.equals(type)) {
            spec.put("nameField", dimensionField);
            spec.put("valueField", measureField);
        } else {
            spec.put("categoryField", dimensionField);
            spec.put("valueField", measureField);
        }
        // Runs after every branch, so any VChart spec gets seriesField; only the first series
        // column counts.
        aliases(columns, series).stream().findFirst().ifPresent(alias -> spec.put("seriesField", alias));
        return spec;
    }

    /**
     * 分面变体：每个匹配的度量一个指标，单元格图表为请求的图表类型
     */
    private FacetedPlot<Object> getFacetedConfig(ChartParam param, List<ChartField> columns, List<Map<String, Object>> records) {
        // Rows come from Y-axis dimensions and columns from X-axis dimensions. Measures do not
        // become headers; they appear as indicators.
        FacetedPlot<Object> result = new FacetedPlot<>();
        result.setRows(dimensions(columns, ChartColumnTypeEnum.Y_AXIS));
        result.setColumns(dimensions(columns, ChartColumnTypeEnum.X_AXIS));
        List<IndicatorConfig> indicators = new ArrayList<>();
        // One indicator per entry of getMachCharts. Each cell spec holds only the data id, and the
        // records are set once on the plot.
        for (MatchChart matchChart : param.getMachCharts()) {
            JSONObject chartSpec = new JSONObject();
            chartSpec.put("type", matchChart.getChartType().getCode());
            chartSpec.put("valueField", matchChart.getField());
            JSONObject dataObj = new JSONObject();
            dataObj.put("id", "data");
            chartSpec.put("data", dataObj);
            indicators.add(new IndicatorConfig(matchChart.getField(), "auto", "chart", matchChart.getField(), "vchart", chartSpec));
        }
        result.setIndicators(indicators);
        result.setIndicatorsAsCol(false);
        result.setRecords(records);
        return result;
    }

    /**
     * Only dimension columns on the given axis qualify. Each one's alias is passed as both
     * DimensionConfig arguments.
     */
    private List<DimensionConfig> dimensions(List<ChartField> columns, ChartColumnTypeEnum axis) {
        return aliases(columns, c -> axis.getCode().equals(c.getOperateType()) && MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .stream().map(alias -> new DimensionConfig(alias, alias)).toList();
    }

    /**
     * 轴上字段：一个时为字段名，多个时为字段名列表
     */
    private Object axisField(List<ChartField> columns, ChartColumnTypeEnum axis, boolean range) {
        // Collects every field on the axis, dimensions and measures alike, in index order.
        List<String> fields = new ArrayList<>();
        for (ChartField column : columns) {
            if (axis.getCode().equals(column.getOperateType())) {
                fields.add(column.getAlias());
                if (range && MdTypeEnum.MEASURE.getType().equals(column.getMdType())) {
                    fields.add(column.getAlias() + "_max");
                }
            }
        }
        // A single field gives a plain string; zero or several give a list. For example, an X axis
        // holding only "region" gives "region", and an empty axis gives [].
        return fields.size() == 1 ? fields.getFirst() : fields;
    }

    private List<String> aliases(List<ChartField> columns, Predicate<ChartField> filter) {
        // Falls back to the column name when no alias is set.
        return columns.stream().filter(filter).map(c -> c.getAlias() != null ? c.getAlias() : c.getColumnName()).toList();
    }
}
