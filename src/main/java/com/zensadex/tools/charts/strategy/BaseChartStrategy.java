/*
 * Shared scoring for chart strategies. Subclasses supply the base score, the column match score
 * and the data feature score.
 */
package com.zensadex.tools.charts.strategy;

import com.zensadex.tools.charts.model.params.ChartField;

import java.util.List;
import java.util.Objects;

/**
 * 策略基类：总分 = 基础分 + 字段匹配分 + 数据特征分 + 用户权重分，字段不匹配时为 0
 */
public abstract class BaseChartStrategy implements ChartStrategy {

    /**
     * 平均权重按 100 折算到最多 30 分
     */
    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        if (columns == null || columns.isEmpty()) {
            return 0f;
        }
        float sum = columns.stream()
                .filter(Objects::nonNull)
                .mapToInt(c -> c.getWeight() != null ? c.getWeight() : 0)
                .sum();
        // Example: weights 80, null and 40 give 120 / 3 = 40, then 40 × 30 / 100 = 12. A null
        // weight or a null column adds nothing but still counts in the divisor.
        return (sum / columns.size()) * 30f / 100f;
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float columnScore = calcColumnMatchScore(columns);
        // A zero column score short-circuits: no base score is added and the data is never
        // scanned.
        if (columnScore == 0) {
            return 0f;
        }
        return getPriority() + columnScore + calcDataFeatureMatchScore(columns, data) + calcUserWeightScore(columns);
    }
}
