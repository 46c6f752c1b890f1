/*
 * Scores how well a radar chart fits a column set and a data sample. getMatchScore calls
 * calcColumnMatchScore first and returns 0 at once when that gives 0. Otherwise it adds the
 * priority, the fixed column score of 30, the data-feature score and the capped sum of user
 * weights. The data-feature score rewards 5 to 12 distinct dimension values and measures whose
 * largest value is at most ten times their smallest. No state is kept between calls.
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
 * 雷达图 策略实现
 * <p>
 * 推荐条件：3+ 个度量 + 1 个维度
 * （多个指标对比单一维度，例如：产品评分、能力对比等）
 * <p>
 * 示例数据：
 * [
 *    {"category": "功能", "product_a": 85, "product_b": 90},
 *    {"category": "易用性", "product_a": 90, "product_b": 85},
 *    {"category": "性能", "product_a": 80, "product_b": 95},
 *    {"category": "安全性", "product_a": 88, "product_b": 92},
 *    {"category": "可靠性", "product_a": 92, "product_b": 88},
 *    {"category": "扩展性", "product_a": 85, "product_b": 80},
 *    {"category": "成本效益", "product_a": 78, "product_b": 95}
 * ]
 *
 * @see BaseChartStrategy
 * @see com.zensadex.tools.charts.enums.BasicChartTypeEnum
 * @see com.zensadex.tools.charts.model.params.ChartField
 */
@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.RADAR_CHART,
        name = "雷达图",
        description = "3+个度量+1个维度的情况，通常用于展示多维度数据的对比"
)
public class RadarStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.RADAR_CHART;
    }

    @Override
    public Integer getPriority() {
        // Also used as the base score in getMatchScore, so the priority is added directly to the
        // total.
        return 4;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // An empty column list scores 0, which makes getMatchScore return 0 before any data is
        // read.
        if (columns.isEmpty()) {
            return 0f;
        }

        // 检查是否符合 "1维度 + 1个及以上度量" 的推荐结构
        long xCount = columns.stream()
                .filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType()))
                .filter(c -> c.getMdType().equals(MdTypeEnum.DIMENSION.getType()))
                .count();

        // As with the X count, a field counts only when both its axis role and its md type match;
        // the first filter drops null entries before getMdType is called.
        long yCount = columns.stream()
                .filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType()))
                .filter(c -> c.getMdType().equals(MdTypeEnum.MEASURE.getType()))
                .count();

        // 如果不符合 1维度+1个及以上度量 的结构，返回 0 分
        if (xCount != 1 || yCount < 1) {
            // The structure must be exactly one X-axis dimension and at least one Y-axis measure.
            // Any other mix makes getMatchScore return 0.
            return 0f;
        }

        return 30f; // 完全匹配推荐结构，返回最高分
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

        // Unlike calcColumnMatchScore, these lookups pick fields by md type alone and ignore the
        // operate type; the first dimension found is the one used.
        List<ChartField> measureFields = columns.stream()
                .filter(c -> MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .toList();

        // Both kinds of field are required here, since the category count and the spread test each
        // depend on one of them.
        if (dimensionField == null || measureFields.isEmpty()) {
            return 0f;
        }

        // 获取所有维度值
        List<Object> dimensionValues = dataList.stream()
                .map(item -> item.get(dimensionField.getAlias()))
                .filter(Objects::nonNull)
                .distinct()
                .toList();

        // 检查维度数量（建议 5-12 个维度）
        boolean hasValidDimensionCount = dimensionValues.size() >= 5 && dimensionValues.size() <= 12;

        // 检查度量值分布
        int uniformDistributionScore = 0;
        // Each measure is judged on its own, and only measures that pass the spread test add
        // points.
        for (ChartField measureField : measureFields) {
            List<Number> measureValues = dataList.stream()
                    .map(item -> {
                        // Number values pass through, numeric strings are parsed as double, and
                        // missing, unparsable or other values count as 0, which makes the minimum
                        // 0 and fails the spread test for that measure.
                        Object value = item.get(measureField.getAlias());
                        if (value instanceof Number) {
                            return (Number) value;
                        } else if (value instanceof String) {
                            try {
                                return Double.parseDouble((String) value);
                            } catch (NumberFormatException e) {
                                return 0;
                            }
                        }
                        return 0;
                    })
                    .toList();

            // 计算最大值和最小值的比例，用于评估分布均匀性
            double maxMeasure = measureValues.stream()
                    .mapToDouble(Number::doubleValue)
                    .max()
                    .orElse(0);

            double minMeasure = measureValues.stream()
                    .mapToDouble(Number::doubleValue)
                    .min()
                    .orElse(0);

            // 如果分布相对均匀（最大值不超过最小值的10倍），给予加分
            if (maxMeasure > 0 && minMeasure > 0 && maxMeasure / minMeasure <= 10) {
                // Integer division shares 10 points among the measures, e.g. 2 measures give 5
                // each and 3 measures give 3 each, so 3 uniform measures add 9.
                uniformDistributionScore += 10 / measureFields.size(); // 根据度量数量分配分数
            }
        }

        // 计算总特征分数（最高30分）
        int score = 0;

        // 5 to 12 distinct non-null dimension values add 15; e.g. the seven sample categories with
        // two uniform measures give 15 + 5 + 5 = 25.
        if (hasValidDimensionCount) {
            score += 15;
        }

        score += uniformDistributionScore;

        return Math.min(score, 30);
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        float totalWeight = 0f;
        for (ChartField column : columns) {
            // A null weight counts as 0, and every column's weight is summed, whether or not the
            // chart uses it, before the cap of 30.
            float weight = column.getWeight() != null ? column.getWeight() : 0f;
            totalWeight += weight;
        }
        return Math.min(totalWeight, 30); // 最高加分30分
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        // The Integer priority widens to float and becomes the base score.
        float baseScore = getPriority(); // 基础分（优先级分数）
        float columnMatchScore = calcColumnMatchScore(columns); // 字段匹配分（最高30分）

        // 如果字段匹配度为0分（不符合最基础要求），直接返回0分
        if (columnMatchScore == 0) {
            // A column mismatch ends scoring here, so neither the data nor the user weights can
            // lift a layout that fails the column check.
            return 0f;
        }

        float dataFeatureMatchScore = calcDataFeatureMatchScore(columns, data); // 数据特征匹配分（最高30分）
        float userWeightScore = calcUserWeightScore(columns); // 用户加分项（最高30分）

        // E.g. priority 4, column 30, data 25 and weights 10 give 69.
        return baseScore + columnMatchScore + dataFeatureMatchScore + userWeightScore;
    }
}
