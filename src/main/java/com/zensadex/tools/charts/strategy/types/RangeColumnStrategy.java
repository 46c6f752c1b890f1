/*
 * Scores a range column chart, where each category carries a lower-bound measure and an
 * upper-bound measure. getMatchScore returns 0 as soon as calcColumnMatchScore yields 0, and
 * otherwise adds the priority, the column score, the data-feature score and the capped user
 * weights. The data-feature score needs exactly two measures. It awards 10 when every row's first
 * measure is below its second, 10 when every row has a positive span, and 10 for 5 to 10 distinct
 * categories. The methods hold no state.
 */
package com.zensadex.tools.charts.strategy.types;

import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.strategy.BaseChartStrategy;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 区间柱图 策略实现
 * <p>
 * 适用场景：1 个维度 + 2 个度量（上下限）的情况
 * <p>
 * 示例数据：
 * [
 *    {"category": "一月", "lower_bound": 120, "upper_bound": 280},
 *    {"category": "二月", "lower_bound": 150, "upper_bound": 300},
 *    {"category": "三月", "lower_bound": 180, "upper_bound": 320},
 *    {"category": "四月", "lower_bound": 200, "upper_bound": 350},
 *    {"category": "五月", "lower_bound": 220, "upper_bound": 380}
 * ]
 *
 * @see BaseChartStrategy
 * @see com.zensadex.tools.charts.enums.BasicChartTypeEnum
 * @see com.zensadex.tools.charts.model.params.ChartField
 */
@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.RANGE_COLUMN_CHART,
        name = "区间柱图",
        description = "适用于 1个维度 + 2个度量（上下限）的情况，范围数据展示"
)
public class RangeColumnStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.RANGE_COLUMN_CHART;
    }

    @Override
    public Integer getPriority() {
        // Also serves as the base score added by getMatchScore.
        return 3;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // 区间柱图不参与字段结构匹配，固定返回0分
        return 0f;
    }

    @Override
    @SuppressWarnings("unchecked")
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        // Only a List of row maps is scored; any other data object, including null, gives 0.
        if (!(data instanceof List<?>)) {
            return 0f;
        }

        // Rows are read as maps keyed by each field's alias.
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
        if (dataList.isEmpty()) {
            return 0f;
        }

        // 找到维度和度量字段
        ChartField dimensionField = columns.stream()
                .filter(c -> MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);

        List<ChartField> measureFields = columns.stream()
                .filter(c -> MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .toList();

        // Exactly two measures are required; their order in columns decides which one is read as
        // the lower bound (first) and which as the upper bound (second).
        if (dimensionField == null || measureFields.size() != 2) {
            return 0f;
        }

        // 获取所有维度值
        List<Object> dimensionValues = dataList.stream()
                .map(item -> item.get(dimensionField.getAlias()))
                .filter(Objects::nonNull)
                .distinct()
                .toList();

        // 获取两个度量值
        List<Number> measureValues1 = dataList.stream()
                .map(item -> {
                    // Non-numeric or missing values become 0, so a row without a lower bound reads
                    // as 0 and still passes the bound checks if its upper bound is positive.
                    Object value = item.get(measureFields.getFirst().getAlias());
                    if (value instanceof Number) {
                        return (Number) value;
                    }
                    return 0;
                })
                .toList();

        List<Number> measureValues2 = dataList.stream()
                .map(item -> {
                    // Both lists hold one entry per row in row order, so index i pairs the two
                    // bounds of the same row.
                    Object value = item.get(measureFields.get(1).getAlias());
                    if (value instanceof Number) {
                        return (Number) value;
                    }
                    return 0;
                })
                .toList();

        // 检查上限是否大于下限（数据合理性）
        boolean hasValidLimits = true;
        // A single row with lower >= upper loses these 10 points for the whole data set; e.g.
        // bounds 150 and 150 fail.
        for (int i = 0; i < Math.min(measureValues1.size(), measureValues2.size()); i++) {
            double value1 = measureValues1.get(i).doubleValue();
            double value2 = measureValues2.get(i).doubleValue();
            if (value1 >= value2) { // 第一个数值应小于第二个数值
                hasValidLimits = false;
                break;
            }
        }

        // 检查范围跨度是否合理
        boolean hasValidSpan = true;
        // Any row whose upper bound minus lower bound is zero or negative loses these points; e.g.
        // 120 to 280 gives a span of 160 and passes.
        for (int i = 0; i < Math.min(measureValues1.size(), measureValues2.size()); i++) {
            double value1 = measureValues1.get(i).doubleValue();
            double value2 = measureValues2.get(i).doubleValue();
            if ((value2 - value1) <= 0) { // 差值应为正数
                hasValidSpan = false;
                break;
            }
        }

        // 检查类别数量（建议 5-10 个）
        boolean hasValidCategoryCount = dimensionValues.size() >= 5 && dimensionValues.size() <= 10;

        // 计算总特征分数（最高30分）
        int score = 0;

        if (hasValidLimits) {
            score += 10;
        }

        if (hasValidSpan) {
            score += 10;
        }

        // Only distinct non-null dimension values are counted, so a repeated category counts once;
        // the five sample months earn these 10.
        if (hasValidCategoryCount) {
            score += 10;
        }

        return Math.min(score, 30);
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        float totalWeight = 0f;
        for (ChartField column : columns) {
            // A null weight counts as 0, and every column's weight is summed before the cap of 30.
            float weight = column.getWeight() != null ? column.getWeight() : 0f;
            totalWeight += weight;
        }
        return Math.min(totalWeight, 30); // 最高加分30分
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float baseScore = getPriority(); // 基础分（优先级分数）
        float columnMatchScore = calcColumnMatchScore(columns); // 字段匹配分

        // 如果字段匹配度为0分（不符合最基础要求），直接返回0分
        if (columnMatchScore == 0) {
            // When the column score is 0, data and weights are never evaluated.
            return 0f;
        }

        float dataFeatureMatchScore = calcDataFeatureMatchScore(columns, data); // 数据特征匹配分
        float userWeightScore = calcUserWeightScore(columns); // 用户加分项

        // The data and weight parts are each at most 30 and are added to the priority and the
        // column score.
        return baseScore + columnMatchScore + dataFeatureMatchScore + userWeightScore;
    }
}
