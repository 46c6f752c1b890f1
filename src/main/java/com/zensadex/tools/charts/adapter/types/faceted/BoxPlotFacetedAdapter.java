/*
 * Lays out box plots as a faceted grid of row and column dimensions. getChartConfig checks whether
 * the X or Y axis holds a measure, lets getCategoryDimensionsField take the last dimension of the
 * other axis as the box-plot category, and computes statistics once per distinct matched field
 * into one shared record list. getRows and getColumns list the Y-axis and X-axis dimensions in
 * index order. They drop the last one when the opposite axis holds a measure, mirroring where the
 * category is looked up. getIndicators builds one vchart spec per field from its highest-scoring
 * match, and each spec embeds that shared record list.
 */
package com.zensadex.tools.charts.adapter.types.faceted;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.annotation.ChartAdapterAutoRegistrar;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.model.response.faceted.DimensionConfig;
import com.zensadex.tools.charts.model.response.faceted.FacetedPlot;
import com.zensadex.tools.charts.model.response.faceted.IndicatorConfig;
import com.zensadex.tools.charts.utils.DataStatsUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 箱型图转分面图数据适配器
 * 负责将箱型图数据转换为分面图格式，支持行列二维分面结构
 *
 */
@ChartAdapterAutoRegistrar(
        type = BasicChartTypeEnum.BOX_PLOT_TO_FACETED_CHART,
        name = "箱型图转分面图数据适配实现类",
        description = "箱型图转分面图表数据适配器"
)
public class BoxPlotFacetedAdapter extends BaseChartAdapter {
    @Override
    public BasicChartTypeEnum getChartType() {
        // 返回箱型图转分面图类型
        return BasicChartTypeEnum.BOX_PLOT_TO_FACETED_CHART;
    }

    /**
     * The two measure flags only look at X-axis and Y-axis columns. They decide the category and
     * which axis loses its trailing dimension in rows or columns. data is cast unchecked to a list
     * of row maps. Statistics are grouped by every dimension alias on either axis, category
     * included, and categoryField goes in the slot the basic adapter uses for the series field.
     * Example: matches on sales, sales and profit give the distinct fields sales and profit, so
     * processBoxPlotData runs twice and the sales rows precede the profit rows.
     */
    @Override
    public FacetedPlot<?> getChartConfig(ChartParam param, Object data) {
        // 判断列（横向）是否包含度量（用于确定行维度数量，避免重复）
        boolean colHasMeasure = param.getColumns().stream()
                .anyMatch(column -> column.getMdType().equals(MdTypeEnum.MEASURE.getType()) && column.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));
        // 判断行（纵向）是否包含度量（用于确定列维度数量，避免重复）
        boolean rowHasMeasure = param.getColumns().stream()
                .anyMatch(column -> column.getMdType().equals(MdTypeEnum.MEASURE.getType()) && column.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        // 获取分类维度字段（用于分组）
        ChartField categoryField = getCategoryDimensionsField(param, rowHasMeasure, colHasMeasure);
        // getCategoryDimensionsField returns null only when neither the X nor the Y axis holds a
        // measure, so this rejects that layout.
        if (categoryField == null) {
            throw new ChartException("获取分类字段失败！");
        }

        // 转换查询结果数据
        List<Map<String, Object>> rawData = DataStatsUtils.convertQueryResult((List<Map<String, Object>>) data);
        // The same list object becomes the plot's records and the values embedded in every
        // indicator spec built from it.
        List<Map<String, Object>> chartLineData = new ArrayList<>();
        // 获取所有维度字段别名
        List<String> categoryFields = param.getColumns().stream()
                .filter(column -> column.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .map(ChartField::getAlias)
                .toList();
        // 处理匹配图表数据
        for (var field : param.getMachCharts().stream().map(MatchChart::getField).distinct().toList()) {
            // Each distinct field is computed on the original query result and its rows are
            // collected together.
            chartLineData.addAll(DataStatsUtils.processBoxPlotData(
                    rawData, categoryFields, field, categoryField));
        }

        // 构建分面图响应
        FacetedPlot<Object> result = new FacetedPlot<>();
        // 设置行维度（纵向轴）
        result.setRows(this.getRows(param, colHasMeasure));
        // 设置列维度（横向轴）
        result.setColumns(this.getColumns(param, rowHasMeasure));
        // 设置指标配置（图表配置）
        result.setIndicators(this.getIndicators(param, categoryField, chartLineData));
        // 设置指标是否为列（箱型图不是）
        result.setIndicatorsAsCol(false);
        // 设置图表数据
        result.setRecords(chartLineData);
        return result;
    }

    /**
     * 获取指标集合
     *
     * @param param         参数对象
     * @param categoryField 分类字段
     * @param chartData     箱型图数据
     * @return 指标集合
     */
    private List<IndicatorConfig> getIndicators(ChartParam param,
                                                ChartField categoryField, Object chartData) {
        // For each field the highest-scoring match is kept, and on a tie Stream.max keeps the
        // first one seen. groupingBy collects into a HashMap, so the order of the resulting
        // indicators does not follow the order of getMachCharts. Example: sales with scores 0.6
        // and 0.9 and profit with 0.7 yield two indicators, and the sales one comes from the 0.9
        // match.
        List<IndicatorConfig> indicators = new ArrayList<>();
        // 按字段分组，选择分数最高的图表配置
        List<MatchChart> matchCharts = param.getMachCharts().stream()
                .collect(Collectors.groupingBy(MatchChart::getField)).values()
                .stream().map(charts ->
                        charts.stream().max(Comparator.comparingDouble(MatchChart::getScore))
                                .orElse(null)
                ).filter(Objects::nonNull).toList();
        // 获取序列字段（用于颜色分组）
        ChartField seriesField = param.getColumns().stream()
                .filter(filter -> filter.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .findFirst().orElse(null);
        // One spec per field. Every spec's data values point at the whole chartData list, so each
        // holds the rows of all fields, and yField selects the one it plots.
        for (MatchChart chartItem : matchCharts) {
            // 构建指标图表配置JSON对象
            JSONObject chartSpec = new JSONObject();
            JSONObject dataConfig = new JSONObject();
            dataConfig.put("id", "data");
            dataConfig.put("values", chartData);
            // 箱型图配置
            chartSpec.put("type", chartItem.getChartType().getCode());
            chartSpec.put("maxField", "upperBound");  // 最大值字段
            chartSpec.put("medianField", "medianField");  // 中位数字段
            chartSpec.put("minField", "lowerBound");  // 最小值字段
            chartSpec.put("q1Field", "q1Field");  // 第一四分位数字段
            chartSpec.put("q3Field", "q3Field");  // 第三四分位数字段
            // This value is replaced by the series check below, in both of its branches.
            chartSpec.put("xField", "xField");  // X轴字段
            chartSpec.put("yField", chartItem.getField());  // Y轴字段（度量字段）
            // Example: with a series column aliased region this is region; without one it falls
            // back to the category alias, such as dept.
            chartSpec.put("seriesField", seriesField == null ? categoryField.getAlias() : seriesField.getAlias());  // 系列字段
            chartSpec.put("outliersField", "outliers");  // 异常值字段
            // 配置异常值样式
            JSONObject outliersStyle = new JSONObject();
            outliersStyle.put("fill", "red");
            outliersStyle.put("size", 10);
            chartSpec.put("outliersStyle", outliersStyle);
            chartSpec.put("data", dataConfig);

            // 创建指标配置对象
            IndicatorConfig indicatorConfig = new IndicatorConfig(
                    chartItem.getField(),
                    "auto",
                    "chart",
                    chartItem.getField(),
                    "vchart",
                    chartSpec
            );
            // 判断是否存在序列字段，决定X轴配置
            boolean seriesFieldExits = param.getColumns().stream().anyMatch(
                    p -> ChartColumnTypeEnum.SERIES_TYPE.getCode().equals(p.getOperateType())
            );
            // seriesFieldExits tests the same condition as the seriesField lookup above. Example:
            // with series region the axis becomes the pair xField, region. Without a series it is
            // the category alias such as dept, whereas BoxPlotAdapter uses the literal xField in
            // that case.
            if (seriesFieldExits) {
                // 有序列字段时，X轴为多字段（按系列分组）
                chartSpec.put("xField", List.of("xField", chartSpec.getString("seriesField")));
            } else {
                // 无序列字段时，X轴为分类字段
                chartSpec.put("xField", categoryField.getAlias());
            }
            indicators.add(indicatorConfig);
        }
        return indicators;

    }

    /**
     * 获取行集合
     *
     * @param param       参数对象
     * @param excludeLast 是否排除最后一个字段
     * @return 行集合
     */
    private List<DimensionConfig> getRows(ChartParam param, boolean excludeLast) {

        // 过滤符合条件的维度字段并按索引排序
        List<ChartField> dimensionFields = param.getColumns().stream()
                .filter(f -> f != null
                    && f.getMdType() != null
                    && f.getMdType().equals(MdTypeEnum.DIMENSION.getType())
                    && f.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex().intValue() : Integer.MAX_VALUE))
                .toList();
        // Example: three Y-axis dimensions with indexes 2, 0 and null sort as 0, 2, null, and with
        // excludeLast the limit is 2, so the null-index one is dropped. With no dimensions and
        // excludeLast, limit is -1, and Math.max keeps it at 0 because Stream.limit rejects a
        // negative size.
        final int limit = excludeLast ? dimensionFields.size() - 1 : dimensionFields.size();

        // 转换为DimensionConfig对象（获取别名和字段名）
        return dimensionFields.stream()
                .limit(Math.max(0, limit))
                .map(f -> new DimensionConfig(
                        f.getAlias(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()
                ))
                .collect(Collectors.toList());
    }

    /**
     * Works like getRows but for X-axis dimensions. They are sorted by index with null last, the
     * last one is dropped when excludeLast is true, and each is mapped to its alias and to the
     * alias or, when that is null, the column name.
     */
    private List<DimensionConfig> getColumns(ChartParam param, boolean excludeLast) {

        // 过滤出维度字段
        List<ChartField> dimensionFields = param.getColumns().stream()
                .filter(f -> f != null
                    && f.getMdType() != null
                    && f.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode())
                    && f.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex().intValue() : Integer.MAX_VALUE))
                .toList();
        final int limit = excludeLast ? dimensionFields.size() - 1 : dimensionFields.size();

        // 转换为DimensionConfig对象（获取别名和字段名）
        return dimensionFields.stream()
                .limit(Math.max(0, limit))
                .map(f -> new DimensionConfig(
                        f.getAlias(),
                        f.getAlias() != null ? f.getAlias() : f.getColumnName()
                ))
                .collect(Collectors.toList());
    }

    /**
     * Column measures take priority: if both axes hold a measure, the category comes from the row
     * dimensions. Returns null when neither axis holds a measure. As in getRows, a dimension with
     * a null index sorts last.
     */
    private ChartField getCategoryDimensionsField(ChartParam param, boolean rowHasMeasure, boolean colHasMeasure) {
        // 分类维度字段：用于箱型图分组的字段
        ChartField categoryDimensionField = null;
        // 列包含度量时取最后一个行维度，否则行包含度量时取最后一个列维度
        if (colHasMeasure) {
            List<ChartField> rowDimensions = param.getColumns().stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType())
                        && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                    .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex().intValue() : Integer.MAX_VALUE))
                    .toList();
            // Reached when the X axis holds a measure but no Y-axis dimension exists to serve as
            // the category.
            if (rowDimensions.isEmpty()) {
                throw new ChartException("缺失行字段");
            }
            categoryDimensionField = rowDimensions.getLast();  // 取最后一个维度作为分类
        } else if (rowHasMeasure) {
            List<ChartField> colDimensions = param.getColumns().stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType())
                        && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()))
                    .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex().intValue() : Integer.MAX_VALUE))
                    .toList();
            // Reached when only the Y axis holds a measure and no X-axis dimension exists to serve
            // as the category.
            if (colDimensions.isEmpty()) {
                throw new ChartException("缺失列字段");
            }
            categoryDimensionField = colDimensions.getLast();  // 取最后一个维度作为分类
        }
        // Null here means neither flag was set, and getChartConfig turns that into a
        // ChartException.
        return categoryDimensionField;
    }


}
