/*
 * Recommends chart types for a faceted view of the given fields, using the chart strategies passed
 * in at construction. When measures sit in both the Y-axis and X-axis roles, recommend answers at
 * once with a scatter chart if ScatterStrategy scores above zero, else a table. Otherwise it works
 * out the mark types each measure can take, then takes one of two paths. If the dimension and
 * measure counts allow a facet, facetRecommend scores each measure on its own against a category
 * field and an optional series field. If they don't, strategies filtered by one measure's mark
 * type are scored against every non-series field and the highest score wins.
 */
package com.zensadex.tools.charts.factory.recommend;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MarkTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.factory.ChartRecommendFactory;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.response.ChartRecommend;
import com.zensadex.tools.charts.model.response.MarkTypeItem;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.strategy.ChartStrategy;
import com.zensadex.tools.charts.strategy.types.ScatterStrategy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 分面图推荐
 */
public class FacetedChartRecommendFactory implements ChartRecommendFactory {

    /**
     * Chart types allowed inside each facet; facetRecommend keeps only strategies whose type is
     * both in the measure's mark-type list and in this set, so FACETED_CHART itself is never
     * scored there.
     */
    private static final Set<BasicChartTypeEnum> FACET_COMPATIBLE_CHARTS = Set.of(
            BasicChartTypeEnum.INDICATOR_CARD,
            BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART,
            BasicChartTypeEnum.BAR_CHART,
            BasicChartTypeEnum.HORIZONTAL_BAR_CHART,
            BasicChartTypeEnum.DISCRETE_LINE_CHART,
            BasicChartTypeEnum.PIE_CHART,
            BasicChartTypeEnum.RADAR_CHART,
            BasicChartTypeEnum.RANGE_BAR_CHART,
            BasicChartTypeEnum.RANGE_COLUMN_CHART,
            BasicChartTypeEnum.ROSE_CHART,
            BasicChartTypeEnum.SCATTER_CHART
    );

    /**
     * Only values() is read; the map's iteration order sets the order of the returned MatchChart
     * lists and which entry wins a score tie.
     */
    private final Map<BasicChartTypeEnum, ChartStrategy> chartStrategyMap;


    /**
     * The map is kept by reference as passed in, so the caller's later changes to it are seen
     * here.
     */
    public FacetedChartRecommendFactory(Map<BasicChartTypeEnum, ChartStrategy> chartStrategyMap) {
        this.chartStrategyMap = chartStrategyMap;
    }

    @Override
    public boolean supports(BasicChartTypeEnum chartType) {
        // Calling equals on the constant makes a null chartType return false.
        return BasicChartTypeEnum.FACETED_CHART.equals(chartType);
    }

    @Override
    public ChartRecommend recommend(List<ChartField> columns, Object data, BasicChartTypeEnum checkType) {
        ChartRecommend recommend = new ChartRecommend();
        // 如果行列上都有度量，那么默认为散点图
        boolean rowHasMeasure = columns.stream()
                .anyMatch(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        boolean colHasMeasure = columns.stream()
                .anyMatch(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));
        // A new ScatterStrategy is used here, not the injected map, and a positive score always
        // reports 100 rather than the strategy's own score.
        if (rowHasMeasure && colHasMeasure) {
            ChartStrategy scatterStrategy = new ScatterStrategy();
            float scatterMatchScore = scatterStrategy.getMatchScore(columns, data);
            if (scatterMatchScore > 0) {
                recommend.setChartType(BasicChartTypeEnum.SCATTER_CHART);
                recommend.setMaxScore(100F);
                recommend.setMachCharts(List.of(new MatchChart(BasicChartTypeEnum.SCATTER_CHART, null, 100F)));
                return recommend;
            } else {
                recommend.setChartType(BasicChartTypeEnum.TABLE);
                recommend.setMaxScore(100F);
                recommend.setMachCharts(List.of(new MatchChart(BasicChartTypeEnum.TABLE, null, 100F)));
                recommend.setMarkTypes(List.of());
                return recommend;
            }
        }

        // This must come after the both-axes return: getMarkTypes calls getCategoryField, which
        // throws IllegalArgumentException when measures are on both X and Y.
        List<MarkTypeItem> markTypes = getMarkTypes(columns, data);
        recommend.setMarkTypes(markTypes);

        // For example, one dimension plus two measures takes the facet path, while one dimension
        // plus one measure takes the single-chart path below.
        boolean isFacetChartApplicable = isFacetChartApplicable(columns);
        if (isFacetChartApplicable) {
            // The category is the last-indexed dimension on the axis opposite the measures; it is
            // null when no measure is on X or Y, or that axis has no dimension.
            ChartField categoryField = getCategoryField(columns);
            if (categoryField == null) { // 分面图必须存在需要分面的分类字段
                recommend.setChartType(BasicChartTypeEnum.TABLE);
                recommend.setMaxScore(100F);
                recommend.setMachCharts(List.of(new MatchChart(BasicChartTypeEnum.TABLE, null, 100F)));
                // Unlike the other table fallbacks, this one keeps the mark types already set
                // above.
                return recommend;
            }

            // An empty list still reports FACETED_CHART with score 100, since no table fallback
            // follows.
            List<MatchChart> matchCharts = facetRecommend(columns, data, categoryField);
            recommend.setMachCharts(matchCharts);
            recommend.setChartType(BasicChartTypeEnum.FACETED_CHART);
            recommend.setMaxScore(100F);
        } else {
            List<MatchChart> result = new ArrayList<>();
            // Takes any one measure; its mark type alone decides which strategies are tried, and
            // its alias labels every result.
            ChartField measureField = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                    .findAny()
                    .stream()
                    .findAny()
                    .orElse(null);

            // With no measure at all, the "auto" mark type is used.
            MarkTypeEnum markType = MarkTypeEnum.getMarkType(measureField == null ? "auto" : measureField.getMarkType());
            List<ChartStrategy> filteredStrategies = chartStrategyMap.values().stream()
                    .filter(p -> markType.getChartTypes().contains(p.getChartType()))
                    .toList();

            // 不包含序列字段
            List<ChartField> recommendColumns = columns.stream().filter(filter -> !filter.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode())).toList();
            // Series fields are left out of scoring on this path, while facetRecommend includes
            // the series field.
            for (ChartStrategy strategy : filteredStrategies) {
                float score = strategy.getMatchScore(recommendColumns, data);
                if (score > 0 && !strategy.getChartType().equals(BasicChartTypeEnum.FACETED_CHART)) {
                    result.add(new MatchChart(strategy.getChartType(), measureField == null ? null : measureField.getAlias(), score));
                }
            }

            MatchChart maxMatchChart = result.stream().max(Comparator.comparing(MatchChart::getScore)).orElse(null);
            if (maxMatchChart != null) {
                recommend.setChartType(maxMatchChart.getChartType());
                recommend.setMaxScore(maxMatchChart.getScore());
                // The whole list of positive matches is returned, not just the winner.
                recommend.setMachCharts(result);
            } else {
                recommend.setChartType(BasicChartTypeEnum.TABLE);
                recommend.setMaxScore(100F);
                recommend.setMachCharts(List.of(new MatchChart(BasicChartTypeEnum.TABLE, null, 100F)));
                // Mark types are cleared so the caller gets none with the table fallback.
                recommend.setMarkTypes(List.of());
            }
        }
        return recommend;
    }

    /**
     * 判断当前是否适用分面图
     *  分面图条件：
     *  1个维度 + 2个及以上度量
     *  2个及以上维度 + 1个度量
     *  2个及以上维度 + 2个及以上度量
     */
    private boolean isFacetChartApplicable(List<ChartField> columns) {
        // Fields in the series role are left out of both counts, so two axis dimensions plus a
        // series dimension count as two.
        long dimensionsCount = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType())
                        && !p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .count();
        long measuresCount = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType())
                        && !p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .count();
        // This reduces to one dimension with at least two measures, or two or more dimensions with
        // at least one measure; zero dimensions or zero measures always give false.
        return (dimensionsCount == 1 && measuresCount >= 2) ||
                (dimensionsCount >= 2 && measuresCount == 1) ||
                (dimensionsCount >= 2 && measuresCount >= 2);
    }


    /**
     * 分面图推荐
     */
    private List<MatchChart> facetRecommend(List<ChartField> columns, Object data, ChartField categoryField) {
        List<MatchChart> result = new ArrayList<>();

        // Sorted by index, with a null index placed last; this list is only used to find the
        // series field.
        List<ChartField> dimensionColumns = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                .toList();
        List<ChartField> measureColumns = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType())).toList();
        // A single series dimension, if there is one, is shared by every measure's scoring.
        ChartField seriesField = dimensionColumns.stream()
                .filter(p -> p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .findAny()
                .orElse(null);

        for (ChartField measureColumn : measureColumns) {
            // This writes "auto" into the caller's ChartField when the mark type is null or empty,
            // so the change stays on the input after the call.
            if(StringUtils.isEmpty(measureColumn.getMarkType())){
                measureColumn.setMarkType("auto");
            }

            // Each measure is scored alone; with category Region, series Year and measures Sales
            // and Profit, the sets are [Region, Year, Sales] and [Region, Year, Profit].
            List<ChartField> recommendColumns = new ArrayList<>();

            if (categoryField != null) {
                recommendColumns.add(categoryField);
            }

            if (seriesField != null) {
                recommendColumns.add(seriesField);
            }
            recommendColumns.add(measureColumn);

            MarkTypeEnum markType = MarkTypeEnum.getMarkType(measureColumn.getMarkType());
            List<ChartStrategy> filteredStrategies = chartStrategyMap.values().stream()
                    .filter(p -> markType.getChartTypes().contains(p.getChartType()))
                    .filter(p -> FACET_COMPATIBLE_CHARTS.contains(p.getChartType()))
                    .toList();

            for (ChartStrategy strategy : filteredStrategies) {
                float score = strategy.getMatchScore(recommendColumns, data);
                if (score > 0 && !strategy.getChartType().equals(BasicChartTypeEnum.FACETED_CHART)) {
                    // Results are tagged with the measure alias, so one chart type can appear once
                    // per measure.
                    result.add(new MatchChart(strategy.getChartType(), measureColumn.getAlias(), score));
                }
            }
        }

        return result;
    }

    /**
     * Finds the dimension to facet on, taken from the axis that does not carry the measures.
     */
    private ChartField getCategoryField(List<ChartField> columns) {
        boolean rowHasMeasure = columns.stream()
                .anyMatch(column -> column.getMdType().equals(MdTypeEnum.MEASURE.getType()) && column.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()));
        boolean colHasMeasure = columns.stream()
                .anyMatch(column -> column.getMdType().equals(MdTypeEnum.MEASURE.getType()) && column.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()));
        // recommend returns before reaching this case, so in practice the exception is only hit by
        // other callers passing both.
        if (rowHasMeasure && colHasMeasure) {
            throw new IllegalArgumentException("分面图行和列不能同时存在度量字段");
        }

        ChartField categoryDimensionField = null;
        // Measures on X mean the category comes from the Y dimensions; with Region at index 0 and
        // City at index 1, City is chosen, and a dimension with a null index sorts to the end and
        // wins.
        if (colHasMeasure) {
            List<ChartField> rowDimensions = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                    .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                    .toList();
            if (rowDimensions.isEmpty()) {
                return null;
            }
            categoryDimensionField = rowDimensions.getLast();
        } else if (rowHasMeasure) {
            List<ChartField> colDimensions = columns.stream()
                    .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()))
                    .sorted(Comparator.comparingInt(f -> f.getIndex() != null ? f.getIndex() : Integer.MAX_VALUE))
                    .toList();
            if (colDimensions.isEmpty()) {
                return null;
            }
            categoryDimensionField = colDimensions.getLast();
        }
        // Null when no measure is on either X or Y.
        return categoryDimensionField;
    }

    /**
     * 获取每个度量字段适合的标记类型
     */
    private List<MarkTypeItem> getMarkTypes(List<ChartField> columns, Object data) {
        List<MarkTypeItem> result = new ArrayList<>();
        // When this is null, each measure is scored with no category field beside it.
        ChartField categoryField = getCategoryField(columns);

        Map<MarkTypeEnum, List<ChartStrategy>> markTypeStrategyMap = new EnumMap<>(MarkTypeEnum.class);

        // AUTO gets no entry, so its code never appears in the returned types; the EnumMap
        // iterates in enum declaration order, which fixes the order of each types list.
        for (MarkTypeEnum markType : MarkTypeEnum.values()) {
            if (!markType.equals(MarkTypeEnum.AUTO)) {
                List<ChartStrategy> filteredStrategies = chartStrategyMap.values().stream()
                        .filter(p -> markType.getChartTypes().contains(p.getChartType()))
                        .toList();
                markTypeStrategyMap.put(markType, filteredStrategies);
            }
        }

        List<ChartField> measureColumns = columns.stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType())).toList();
        for (ChartField measureColumn : measureColumns) {
            List<ChartField> recommendColumns = new ArrayList<>();

            if (categoryField != null) {
                recommendColumns.add(categoryField);
            }
            recommendColumns.add(measureColumn);

            List<String> types = new ArrayList<>();
            for (Map.Entry<MarkTypeEnum, List<ChartStrategy>> entry : markTypeStrategyMap.entrySet()) {
                MarkTypeEnum markType = entry.getKey();
                List<ChartStrategy> strategies = entry.getValue();

                // anyMatch stops at the first strategy that scores above zero, so later strategies
                // for that mark type are not scored.
                boolean hasMatch = strategies.stream()
                        .map(strategy -> strategy.getMatchScore(recommendColumns, data))
                        .anyMatch(score -> score > 0);

                if (hasMatch) {
                    types.add(markType.getCode());
                }
            }

            MarkTypeItem markTypeItem = new MarkTypeItem();
            // One item is added per measure, even when its types list is empty.
            markTypeItem.setField(measureColumn.getAlias());
            markTypeItem.setTypes(types);
            result.add(markTypeItem);
        }

        return result;
    }
}
