/*
 * Scores the fit of fields and rows for a horizontal bar chart, where the measure sits on the X
 * axis and the dimension on the Y axis. getMatchScore adds the priority 5, a layout score of 30 or
 * 0 that gates the rest, a data score from 0 to 30 in steps of 10, and the average field weight
 * scaled to 30%.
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
 * Description: 水平条形图策略类
 * 适用于1个维度+1个度量的情况，维度作为分类，度量作为数值
 * 适合展示较多分类项目或类别名称较长的情况
 */

@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.HORIZONTAL_BAR_CHART,
        name = "水平条形图",
        description = "适用于 1 个维度 + 1 个度量的情况，类别名称较长，分类项目较多"
)
public class HorizontalBarStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.HORIZONTAL_BAR_CHART;
    }

    @Override
    public Integer getPriority() {
        return 5;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        if (columns.isEmpty()) {
            return 0f;
        }

        // getMdType is dereferenced on every non-null field whose operate type is an axis, so
        // those fields need a non-null md type.
        long xCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType()) && c.getMdType().equals(MdTypeEnum.MEASURE.getType())).count();
        long yCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType()) && c.getMdType().equals(MdTypeEnum.DIMENSION.getType())).count();

        // A dimension on X or a measure on Y scores 0 here, and so the whole match is 0.
        if (xCount == 1 && yCount == 1) {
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

        // If several fields share a type, the last in column order wins; getMdType is called on
        // each entry, so columns must hold no null entries.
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
        // Values are cast to String, so a non-string dimension value throws ClassCastException;
        // nulls are dropped and duplicates kept, so the category count is the number of rows with
        // a value.
        List<String> dimensionValues = dataList.stream()
                .map(item -> (String) item.get(finalDimensionField.getAlias()))
                .filter(Objects::nonNull)
                .toList();

        ChartField finalMeasureField = measureField;
        List<Number> measureValues = dataList.stream()
                .map(item -> {
                    Object value = item.get(finalMeasureField.getAlias());
                    // Missing or non-numeric measures become Integer 0, and because distinct uses
                    // equals, Integer 0 and Double 0.0 count as two different values.
                    return value instanceof Number ? (Number) value : 0;
                })
                .toList();

        // 判断特征
        boolean hasLongCategoryNames = dimensionValues.stream().anyMatch(val -> val.length() > 5);
        boolean hasManyCategories = dimensionValues.size() > 5;
        boolean hasDataContrast = measureValues.stream().distinct().count() > 1;

        // Each feature adds 10, so six rows named "Category A" with values 3 and 7 score 30, while
        // three short names sharing one value score 0.
        int score = 0;
        if (hasLongCategoryNames) score += 10;
        if (hasManyCategories) score += 10;
        if (hasDataContrast) score += 10;

        return Math.min(score, 30);
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        // Returning early on an empty list keeps the division below from dividing by zero; e.g.
        // weights 100 and 0 average 50 and give 15.
        if (columns.isEmpty()) {
            return 0f;
        }
        float weightSum = 0;
        for (ChartField column : columns) {
            weightSum += (column.getWeight() != null ? column.getWeight() : 0);
        }
        // Weights are averaged and scaled to 30%, as in the area and line strategies, capped at 30.
        return Math.min(weightSum / columns.size() * 0.3f, 30f);
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float basePriority = getPriority();
        float columnMatchScore = calcColumnMatchScore(columns);

        // A layout mismatch ends scoring with 0, skipping the data and weight checks.
        if (columnMatchScore == 0) {
            return 0f;
        }

        float dataFeatureMatchScore = calcDataFeatureMatchScore(columns, data);
        float dimensionWeightScore = calcUserWeightScore(columns);

        return basePriority + columnMatchScore + dataFeatureMatchScore + dimensionWeightScore;
    }
}
