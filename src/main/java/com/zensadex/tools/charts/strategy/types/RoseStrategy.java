/*
 * Scores a rose chart, a pie variant that needs one X-axis dimension and one Y-axis measure.
 * getMatchScore returns 0 unless calcColumnMatchScore finds exactly that pair. When it does,
 * getMatchScore adds priority 4, 30 for the columns, the data-feature score and the capped user
 * weights. The data score gives 15 for 5 to 12 distinct categories, and 15 when every measure
 * value is positive and the largest is at most ten times the smallest. No state is shared between
 * calls.
 */
package com.zensadex.tools.charts.strategy.types;

import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.strategy.BaseChartStrategy;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 玫瑰图 策略实现
 * <p>
 * 推荐条件：1 个维度 + 1 个度量，标记类型为 "pie"
 * （玫瑰图是饼图的变体，通过半径大小来表示数值大小）
 * <p>
 * 示例数据：
 * [
 *    {"category": "技术", "count": 30},
 *    {"category": "市场", "count": 25},
 *    {"category": "设计", "count": 20},
 *    {"category": "运营", "count": 15},
 *    {"category": "财务", "count": 10}
 * ]
 *
 * @see BaseChartStrategy
 * @see com.zensadex.tools.charts.enums.BasicChartTypeEnum
 * @see com.zensadex.tools.charts.model.params.ChartField
 */
@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.ROSE_CHART,
        name = "玫瑰图",
        description = "1个维度+1个度量，标记类型为pie，通常用于展示分布和占比关系"
)
public class RoseStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.ROSE_CHART;
    }

    @Override
    public Integer getPriority() {
        // Also the base score added by getMatchScore.
        return 4;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // An empty column list scores 0, so getMatchScore stops before reading data.
        if (columns.isEmpty()) {
            return 0f;
        }

        // 检查是否符合 "1维度 + 1度量" 的推荐结构
        long xCount = columns.stream()
                .filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType()))
                .filter(c -> c.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .count();

        // A field counts only when both its axis role and its md type match; nulls are dropped
        // before getMdType is called.
        long yCount = columns.stream()
                .filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType()))
                .filter(c -> c.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                .count();

        // 如果不符合 1维度+1度量 的结构，返回 0 分
        if (xCount != 1 || yCount != 1) {
            // E.g. one dimension with two measures, or a measure placed on the X axis, scores 0.
            return 0f;
        }

        return 30f; // 完全匹配推荐结构，返回最高分
    }

    @Override
    @SuppressWarnings("unchecked")
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        // Only a List of row maps is scored; null or any other object gives 0.
        if (!(data instanceof List<?>)) {
            return 0f;
        }

        List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
        if (dataList.isEmpty()) {
            return 0f;
        }

        // 找到维度和度量字段
        ChartField dimensionField = columns.stream()
                .filter(c -> MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);

        // The fields are picked by md type alone, ignoring axis role; the first of each kind is
        // used.
        ChartField measureField = columns.stream()
                .filter(c -> MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);

        if (dimensionField == null || measureField == null) {
            return 0f;
        }

        // 获取所有维度值
        List<Object> dimensionValues = dataList.stream()
                .map(item -> item.get(dimensionField.getAlias()))
                .filter(Objects::nonNull)
                .distinct()
                .toList();

        // 获取度量值
        List<Number> measureValues = dataList.stream()
                .map(item -> {
                    // Only Number values are kept as they are; strings and missing cells become 0,
                    // which sets the minimum to 0 and fails the balance test.
                    Object value = item.get(measureField.getAlias());
                    if (value instanceof Number) {
                        return (Number) value;
                    }
                    return 0;
                })
                .toList();

        // 检查维度数量（建议 5-12 个扇区）
        boolean hasValidCategoryCount = dimensionValues.size() >= 5 && dimensionValues.size() <= 12;

        // 检查度量值的分布均衡性（最大值不应过于悬殊）
        double maxMeasure = measureValues.stream()
                .mapToDouble(Number::doubleValue)
                .max()
                .orElse(0);

        double minMeasure = measureValues.stream()
                .mapToDouble(Number::doubleValue)
                .min()
                .orElse(0);

        // E.g. the sample values 30 and 10 give a ratio of 3 and count as balanced, while values
        // 100 and 5 give 20 and lose these 15 points.
        boolean hasBalancedData = maxMeasure > 0 && minMeasure > 0 && (maxMeasure / minMeasure <= 10);

        // 计算总特征分数（最高30分）
        int score = 0;

        // The five distinct sample categories qualify, so with balanced values the sample scores
        // the full 30.
        if (hasValidCategoryCount) {
            score += 15;
        }

        if (hasBalancedData) {
            score += 15;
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
        float columnMatchScore = calcColumnMatchScore(columns); // 字段匹配分（最高30分）

        // 如果字段匹配度为0分（不符合最基础要求），直接返回0分
        if (columnMatchScore == 0) {
            // A failed column check skips the data and weight scoring entirely.
            return 0f;
        }

        float dataFeatureMatchScore = calcDataFeatureMatchScore(columns, data); // 数据特征匹配分（最高30分）
        float userWeightScore = calcUserWeightScore(columns); // 用户加分项（最高30分）

        // At most 4 + 30 + 30 + 30 = 94.
        return baseScore + columnMatchScore + dataFeatureMatchScore + userWeightScore;
    }
}
