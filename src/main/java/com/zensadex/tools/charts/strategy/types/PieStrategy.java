/*
 * Scores the fit of fields and rows for a pie chart. getMatchScore adds the priority 4, a layout
 * score of 30 or 0 that gates the rest, a data score built from the category count, a positive
 * total and the spread of measure values, and the summed field weight capped at 30. Rows are read
 * as maps keyed by field alias.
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
 * Description: 饼图策略类
 */

@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.PIE_CHART,
        name = "饼图",
        description = "适用于 1 个维度 + 1 个度量的情况，通常用于展示各部分占比"
)
public class PieStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.PIE_CHART;
    }

    @Override
    public Integer getPriority() {
        return 4;
    }

    /**
     * getOperateType is dereferenced on every non-null field whose md type matches, so such fields
     * need a non-null operate type.
     */
    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // 基于维度+度量的字段类型统计
        long dimensionCount = columns.stream()
                .filter(c -> c != null
                        && MdTypeEnum.DIMENSION.getType().equals(c.getMdType())
                        && c.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()))
                .count();

        long measureCount = columns.stream()
                .filter(c -> c != null
                        && MdTypeEnum.MEASURE.getType().equals(c.getMdType())
                        && c.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .count();

        // Needs exactly one dimension on X and one measure on Y; two measures on Y give
        // measureCount 2 and a score of 0.
        if (dimensionCount == 1 && measureCount == 1) {
            return 30f;
        }
        return 0f;
    }

    @Override
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        if (!(data instanceof List<?>)) {
            return 0f;
        }

        List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
        if (dataList.isEmpty()) {
            return 0f;
        }

        // 找出维度和度量字段
        ChartField dimensionField = null;
        ChartField measureField = null;

        // The last dimension and measure in column order are used, and each entry must be non-null
        // since getMdType is called on it.
        for (ChartField column : columns) {
            if (MdTypeEnum.DIMENSION.getType().equals(column.getMdType())) {
                dimensionField = column;
            } else if (MdTypeEnum.MEASURE.getType().equals(column.getMdType())) {
                measureField = column;
            }
        }

        if (dimensionField == null || measureField == null) {
            return 0f;
        }

        // 提取维度和度量数据
        ChartField finalDimensionField = dimensionField;
        // As in the bar strategy, rows are read by alias. Dimension values are de-duplicated
        // before counting categories.
        List<String> dimensionValues = dataList.stream()
                .map(item -> item.get(finalDimensionField.getAlias()))
                .filter(Objects::nonNull)
                .map(String::valueOf)
                .distinct()
                .toList();

        ChartField finalMeasureField = measureField;
        // Numbers pass through and numeric strings are parsed; anything else, including missing
        // values and unparseable strings, becomes 0, which pulls the minimum to 0.
        List<Number> measureValues = dataList.stream()
                .map(item -> {
                    Object value = item.get(finalMeasureField.getAlias());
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

        // 判断特征
        boolean hasValidCategoryCount = dimensionValues.size() >= 2 && dimensionValues.size() <= 8;
        // The category count uses distinct dimension values, so many rows over 2 to 8 distinct
        // names still pass.
        double totalMeasure = measureValues.stream().mapToDouble(Number::doubleValue).sum();
        boolean hasMeaningfulTotal = totalMeasure > 0; // 总值大于0视为有意义

        // 简单判断各部分数值分布：最大值/最小值 <= 10（避免极端差异）
        double maxMeasure = measureValues.stream().mapToDouble(Number::doubleValue).max().orElse(0);
        double minMeasure = measureValues.stream().mapToDouble(Number::doubleValue).min().orElse(0);
        // Values 5, 20 and 40 give max/min 8 and pass, while 2 and 30 give 15 and fail; any zero
        // or negative value fails outright because min must be above 0.
        boolean hasUniformDistribution = (maxMeasure > 0) && (minMeasure > 0) && (maxMeasure / minMeasure <= 10);

        // Each of the three features adds 10, so the result is 0, 10, 20 or 30.
        int score = 0;
        if (hasValidCategoryCount) score += 10;
        if (hasMeaningfulTotal) score += 10;
        if (hasUniformDistribution) score += 10;

        return Math.min(score, 30);
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        // Weights are summed, not averaged, then capped, so weights 20 and 15 give 35, cut to 30;
        // columns must be non-null and hold no null entries.
        float weightSum = 0;
        for (ChartField column : columns) {
            weightSum += (column.getWeight() != null ? column.getWeight() : 0);
        }
        return Math.min(weightSum, 30f);
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float basePriority = getPriority();
        float columnMatchScore = calcColumnMatchScore(columns);

        if (columnMatchScore == 0) {
            return 0f; // 字段不匹配，直接返回 0 分
        }

        float dataFeatureMatchScore = calcDataFeatureMatchScore(columns, data);
        float dimensionWeightScore = calcUserWeightScore(columns);

        // The highest possible total is 4 + 30 + 30 + 30 = 94.
        return basePriority + columnMatchScore + dataFeatureMatchScore + dimensionWeightScore;
    }
}
