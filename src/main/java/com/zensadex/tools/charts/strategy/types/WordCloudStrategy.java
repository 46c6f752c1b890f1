/*
 * Scores a word cloud from one dimension holding the words and at most one optional measure
 * holding their weights. calcColumnMatchScore counts fields by md type alone, ignoring axis role.
 * getMatchScore returns 0 when that check fails, and otherwise adds priority 5, 30, the data score
 * and the capped user weights. The data score gives 10 for any non-null word, 10 for at least five
 * non-null words and 10 for valid weights.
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
 * 词云图 策略实现
 * <p>
 * 适用场景：1 个文本（字符）型维度 + 1 个可选数值型度量
 * <p>
 * 示例数据：
 * [
 *    {"word": "技术", "weight": 100},
 *    {"word": "开发", "weight": 85},
 *    {"word": "设计", "weight": 70},
 *    {"word": "管理", "weight": 60},
 *    {"word": "项目", "weight": 55},
 *    {"word": "团队", "weight": 50}
 * ]
 *
 * @see BaseChartStrategy
 * @see com.zensadex.tools.charts.enums.BasicChartTypeEnum
 * @see com.zensadex.tools.charts.model.params.ChartField
 */
@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.WORD_CLOUD_CHART,
        name = "词云图",
        description = "适用于 1个文本（字符）型维度+1个可选数值型度量"
)
public class WordCloudStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.WORD_CLOUD_CHART;
    }

    @Override
    public Integer getPriority() {
        // Also the base score added by getMatchScore.
        return 5;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // 统计维度和度量字段数量
        long textDimensionCount = columns.stream()
                .filter(c -> c != null && MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .count();

        // Both counts ignore the operate type and skip null entries, so a measure on any axis
        // counts here.
        long measureCount = columns.stream()
                .filter(c -> c != null && MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .count();

        // 只有 1个维度 + 0或1个度量 的结构才给分，否则返回 0 分
        if (textDimensionCount != 1 || measureCount > 1) {
            // More than one measure column disqualifies the chart. So when getMatchScore reaches
            // data scoring, numericMeasureField is either null or the single optional measure.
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

        // 找到文本维度和可能的数值度量字段
        ChartField textDimensionField = columns.stream()
                .filter(c -> MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);

        // May be null: a word cloud without a measure column is still scored, and its weights then
        // count as valid.
        ChartField numericMeasureField = columns.stream()
                .filter(c -> MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);

        if (textDimensionField == null) {
            return 0f;
        }

        // 获取所有文本值
        List<Object> textValues = dataList.stream()
                .map(item -> item.get(textDimensionField.getAlias()))
                .filter(Objects::nonNull)
                .toList();

        // 获取数值度量值（如果存在）
        List<Number> numericValues = dataList.stream()
                .map(item -> {
                    if (numericMeasureField == null) {
                        return null;
                    }
                    // Only Number values are kept; strings and missing cells are dropped rather
                    // than turned into 0.
                    Object value = item.get(numericMeasureField.getAlias());
                    if (value instanceof Number) {
                        return (Number) value;
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .toList();

        // 检查文本内容非空
        boolean hasValidTextData = !textValues.isEmpty();

        // 检查文本值数量（不少于5个）
        boolean hasValidFrequencyDistribution = textValues.size() >= 5;

        // 检查数值的合理范围（如果有数值的话）
        boolean hasValidWeights = (numericMeasureField == null) ||
                (!numericValues.isEmpty() &&
                        numericValues.stream().allMatch(v -> v.doubleValue() >= 0));

        // 计算总特征分数（最高30分）
        int score = 0;

        // Any row with a non-null word earns these 10.
        if (hasValidTextData) {
            score += 10;
        }

        // Non-null words are counted with repeats, not as distinct values, so five rows with the
        // same word still earn these 10.
        if (hasValidFrequencyDistribution) {
            score += 10;
        }

        // With a measure present, at least one numeric value must be kept and all kept values must
        // be >= 0; e.g. weights 100 and -5 fail, and a measure column holding only text fails
        // because nothing is kept.
        if (hasValidWeights) {
            score += 10;
        }

        // The sample's six words with non-negative weights score the full 30.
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

        // At most 5 + 30 + 30 + 30 = 95.
        return baseScore + columnMatchScore + dataFeatureMatchScore + userWeightScore;
    }
}
