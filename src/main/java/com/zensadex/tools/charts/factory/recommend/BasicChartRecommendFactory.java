/*
 * Chooses the chart type to recommend for a requested type and a set of fields. recommend asks
 * isFacetChartApplicable whether the field layout suits faceting. If it does and the requested
 * type is a progress bar, dashboard, box plot or one of the facet-compatible types,
 * buildChartRecommend returns the matching faceted type with one match per measure field.
 * Otherwise the requested type itself is returned with a score of 100.
 */
package com.zensadex.tools.charts.factory.recommend;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.factory.ChartRecommendFactory;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.response.ChartRecommend;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.strategy.ChartStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicChartRecommendFactory implements ChartRecommendFactory {

    // 定义分面图支持的图表类型集合
    private static final Set<BasicChartTypeEnum> FACET_COMPATIBLE_CHARTS = Set.of(
            BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART,    // 离散堆叠面积图
            BasicChartTypeEnum.BAR_CHART,                      // 柱状图
            BasicChartTypeEnum.HORIZONTAL_BAR_CHART,           // 横向条形图
            BasicChartTypeEnum.DISCRETE_LINE_CHART,            // 离散折线图
            BasicChartTypeEnum.PIE_CHART,                      // 饼图
            BasicChartTypeEnum.RADAR_CHART,                    // 雷达图
            BasicChartTypeEnum.RANGE_BAR_CHART,                // 范围柱状图
            BasicChartTypeEnum.RANGE_COLUMN_CHART,             // 范围列状图
            BasicChartTypeEnum.ROSE_CHART,                     // 玫瑰图
            BasicChartTypeEnum.SCATTER_CHART                   // 散点图
    );

    // 图表策略映射表
    private final Map<BasicChartTypeEnum, ChartStrategy> chartStrategyMap;

    // 构造函数，初始化策略映射表
    public BasicChartRecommendFactory(Map<BasicChartTypeEnum, ChartStrategy> chartStrategyMap) {
        this.chartStrategyMap = chartStrategyMap;
    }

    // 判断是否支持指定的图表类型
    @Override
    public boolean supports(BasicChartTypeEnum chartType) {
        // 不支持表格和分面图
        return !BasicChartTypeEnum.TABLE.equals(chartType) &&
               !BasicChartTypeEnum.FACETED_CHART.equals(chartType);
    }

    // 核心推荐方法，根据字段推荐合适的图表类型
    @Override
    public ChartRecommend recommend(List<ChartField> columns, Object data, BasicChartTypeEnum checkType) {

        // Applicability is computed once and then combined with the type checks below. The three
        // special types map to their own faceted variants, while the remaining compatible types
        // share FACETED_CHART.
        boolean isFacetChartApplicable = isFacetChartApplicable(columns, checkType);

        if (isFacetChartApplicable && checkType.equals(BasicChartTypeEnum.PROGRESS_BAR_CHART)) {
            return buildChartRecommend(columns, BasicChartTypeEnum.PROGRESS_TO_FACETED_CHART, checkType);
        }else if (isFacetChartApplicable && checkType.equals(BasicChartTypeEnum.DASHBOARD_CHART)) {
            return buildChartRecommend(columns, BasicChartTypeEnum.DASHBOARD_TO_FACETED_CHART, checkType);
        }  else if (isFacetChartApplicable && checkType.equals(BasicChartTypeEnum.BOX_PLOT_CHART)) {
            return buildChartRecommend(columns, BasicChartTypeEnum.BOX_PLOT_TO_FACETED_CHART, checkType);
        }else if(isFacetChartApplicable && FACET_COMPATIBLE_CHARTS.contains(checkType)){
            // FACET_COMPATIBLE_CHARTS holds ten basic types that facet generically.
            // BOX_PLOT_CHART, PROGRESS_BAR_CHART and DASHBOARD_CHART are not in it and are handled
            // above.
            return buildChartRecommend(columns, BasicChartTypeEnum.FACETED_CHART,checkType);
        }

        // Reached when the layout is not facet-applicable, or when the type is outside the set and
        // not one of the three special types. The result echoes checkType with one match whose
        // field argument is null, and, unlike the faceted path, markTypes is left unset.
        ChartRecommend recommend = new ChartRecommend();
        recommend.setChartType(checkType);
        recommend.setMaxScore(100F);
        recommend.setMachCharts(List.of(new MatchChart(checkType, null, 100F)));
        return recommend;
    }

    private ChartRecommend buildChartRecommend(List<ChartField> columns, BasicChartTypeEnum setChartType, BasicChartTypeEnum checkType) {
        ChartRecommend recommend = new ChartRecommend();
        recommend.setMaxScore(100F);
        recommend.setChartType(setChartType);

        // 获取所有度量字段
        List<ChartField> measureFields = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                .toList();

        // 为每个度量字段创建一个MatchChart，使用当前的检查类型
        List<MatchChart> machCharts = new ArrayList<>();
        // Every measure counts here, whatever its operateType, including SERIES_TYPE fields that
        // isFacetChartApplicable excludes. Each match carries the requested checkType and the raw
        // alias, which is null when the field has none. Example: measures aliased "sales" and
        // "cost" with BAR_CHART give two BAR_CHART matches.
        for (ChartField item : measureFields) {
            MatchChart matchChart = new MatchChart(checkType, item.getAlias(), 100F);
            machCharts.add(matchChart);
        }

        recommend.setMachCharts(machCharts);
        recommend.setMarkTypes(List.of());
        return recommend;
    }
    
    // 判断是否可以使用分面图
    private boolean isFacetChartApplicable(List<ChartField> columns, BasicChartTypeEnum checkType) {
        // For progress bars the counts cover all fields regardless of operateType. Only 1 measure
        // with 0 dimensions, 0 with 1, or 1 with 1 returns false. Any other layout returns true,
        // including 2 measures with 0 dimensions and even an empty field list.
        if (checkType.equals(BasicChartTypeEnum.PROGRESS_BAR_CHART)){
            long measureCount = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                    .count();
            long dimensionCount = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                    .count();
            // 1 度量 0 维度
            if (measureCount == 1 && dimensionCount == 0) {
                return false;
            }

            // 0 度量 1 维度
            if (measureCount == 0 && dimensionCount == 1) {
                return false;
            }

            // 1 度量 1 维度
            if (measureCount == 1 && dimensionCount == 1) {
                return false;
            }

            // 其他情况都可以
            return true;
        } else if (checkType.equals(BasicChartTypeEnum.DASHBOARD_CHART)){
            // This differs from the progress-bar branch only when there is 1 measure and 1
            // dimension, which returns true here, so only the 1/0 and 0/1 layouts are rejected.
            long measureCount = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                    .count();
            long dimensionCount = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                    .count();
            // 1 度量 0 维度
            if (measureCount == 1 && dimensionCount == 0) {
                return false;
            }

            // 0 度量 1 维度
            if (measureCount == 0 && dimensionCount == 1) {
                return false;
            }

            // 1 度量 1 维度
            if (measureCount == 1 && dimensionCount == 1) {
                return true;
            }

            // 其他情况都可以
            return true;
        }
        // 统计各 operateType 的字段数量
        long rowsCount = columns.stream()
                .filter(p -> p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()))
                .count();

        // Every other type, box plots included, is judged by axis roles: rowsCount counts X_AXIS
        // fields and colCount counts Y_AXIS fields. A layout with fields on only one of the two
        // axes is rejected, while having both axes empty passes on to the count check.
        long colCount = columns.stream()
                .filter(p -> p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .count();

        // 检查特殊情况：只有行或列一个方向有字段，另一方向没有字段
        if (rowsCount > 0 && colCount == 0) {
            return false;
        }

        if (colCount > 0 && rowsCount == 0) {
            return false;
        }

        // 计算非系列类型的维度和度量数量
        long dimensionsCount = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType())
                        && !p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .count();

        // SERIES_TYPE fields are left out of both counts. The final test comes down to at least
        // one dimension and one measure, but not exactly one of each. Example: one X_AXIS
        // dimension and two Y_AXIS measures give 1 and 2, so true; one dimension and one measure
        // give false; no dimensions give false.
        long measuresCount = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType())
                        && !p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .count();

        // 只在满足特定条件才适用分面图：
        // 1. 1个维度+多个度量，或
        // 2. 多个维度+1个度量，或
        // 3. 多个维度+多个度量
        return (dimensionsCount == 1 && measuresCount >= 2) ||
                (dimensionsCount >= 2 && measuresCount == 1) ||
                (dimensionsCount >= 2 && measuresCount >= 2);
    }
}
