/*
 * Scores the fit of fields and rows for a line chart. getMatchScore adds the priority 6, a layout
 * score of 30 or 0 that gates the rest, a data score of 0, 15 or 30, and the average field weight
 * scaled to 30%. The data score takes the first X and Y fields and reads their values from rows
 * keyed by alias. It then combines two checks: whether a time-typed X axis holds java.util.Date
 * values no more than a day apart, and whether the Y values have a least-squares slope steeper
 * than 0.1 per row.
 */
package com.zensadex.tools.charts.strategy.types;

import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.strategy.BaseChartStrategy;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.DISCRETE_LINE_CHART,
        name = "折线图",
        description = "适用于 1 个维度 + 1 个度量的情况，通常用于展示时间序列数据"
)
public class LineStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.DISCRETE_LINE_CHART;
    }

    @Override
    public Integer getPriority() {
        // One above the area and bar strategies, so with equal partial scores the line chart gets
        // the higher total.
        return 6;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        if (columns.isEmpty()) {
            return 0f;
        }
        // 字段匹配：1 个 X 轴字段 + 1 个 Y 轴字段
        long xCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType())).count();
        long yCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType())).count();
        // Fields are counted by operate type only, and series fields do not affect the score.
        if (xCount == 1 && yCount == 1) {
            return 30f;
        }
        return 0f;
    }

    @Override
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        // data must be a list of row maps; an empty column list cannot arrive through
        // getMatchScore, whose layout check returns 0 first.
        if (Objects.isNull(columns) || Objects.isNull(data)) {
            return 0f;
        }

        // 提取字段对象
        ChartField xAxisField = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType())).findFirst().orElse(null);
        ChartField yAxisField = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType())).findFirst().orElse(null);
        ChartField seriesField = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.SERIES_TYPE.getCode().equals(c.getOperateType())).findFirst().orElse(null);

        // A missing X field scores 0, but a missing Y field only yields an empty list, which
        // checkTrend treats as no trend.
        if (xAxisField == null) {
            return 0f;
        }

        // 提取字段值
        List<Object> xAxisValues = ((List<Map<String, Object>>) data).stream()
                .map(row -> row.get(xAxisField.getAlias()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        List<Object> yAxisValues = (yAxisField != null) ?
                ((List<Map<String, Object>>) data).stream()
                        .map(row -> row.get(yAxisField.getAlias()))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()) :
                Collections.emptyList();

        List<Object> seriesValues = (seriesField != null) ?
                ((List<Map<String, Object>>) data).stream()
                        .map(row -> row.get(seriesField.getAlias()))
                        .filter(Objects::nonNull)
                        .toList() :
                Collections.emptyList();

        // 检查时间连续性：X轴需为时间类型
        boolean isTimeDimension = GeneralFieldTypeEnum.TIME.getCode().equals(xAxisField.getDataType());
        // A non-time X axis skips the continuity check, so it can reach at most 15.
        boolean isContinuous = isTimeDimension && checkTimeContinuity(xAxisValues);

        // 检查变化趋势
        boolean hasTrend = checkTrend(yAxisValues);

        // 规则1：X轴为连续时间且Y轴有趋势 → 30分
        if (isContinuous && hasTrend) {
            return 30f;
        }

        // 规则2：只满足其一 → 15分
        if (isContinuous || hasTrend) {
            return 15f;
        }

        // Neither check passed, e.g. a text X axis with flat values 4, 4, 4.
        return 0f;
    }

    /**
     * 检查时间是否连续（相邻时间间隔不超过1天）
     */
    private boolean checkTimeContinuity(List<Object> values) {
        // Only the first value's type is checked; strings or other date types give false, and a
        // later non-Date value would make the cast throw ClassCastException.
        if (values.isEmpty() || !(values.get(0) instanceof Date)) {
            return false;
        }

        List<Date> dateValues = values.stream()
                .map(v -> (Date) v)
                .sorted()
                .toList();

        // 检查相邻时间差是否超过1天
        for (int i = 1; i < dateValues.size(); i++) {
            // Gaps up to and including 86,400,000 ms pass, as do duplicates at 0 ms; dates two
            // days apart differ by 172,800,000 ms and fail, and the int product fits without
            // overflow.
            long diff = dateValues.get(i).getTime() - dateValues.get(i - 1).getTime();
            if (diff > 24 * 60 * 60 * 1000) { // 大于1天
                return false;
            }
        }

        return true;
    }

    /**
     * 检查变化趋势：按线性回归斜率判断数值是否有明显变化趋势
     */
    private boolean checkTrend(List<Object> values) {
        // Only the first value is type-checked, and a later non-Number would make the cast throw;
        // values keep row order, not X order.
        if (values.isEmpty() || !(values.get(0) instanceof Number)) {
            return false;
        }

        List<Double> numericValues = values.stream()
                .map(v -> ((Number) v).doubleValue())
                .collect(Collectors.toList());

        // 简单检查是否有上升或下降趋势
        double sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
        int n = numericValues.size();

        // x is the row index 0..n-1, so the slope measures change in y per row.
        for (int i = 0; i < n; i++) {
            double x = i;
            double y = numericValues.get(i);
            sumX += x;
            sumY += y;
            sumXY += x * y;
            sumXX += x * x;
        }

        double numerator = n * sumXY - sumX * sumY;
        double denominator = n * sumXX - sumX * sumX;
        // The denominator is 0 only when n is 1, so a single value never counts as a trend.
        if (denominator == 0) return false;

        double slope = numerator / denominator;
        // Example: values 2, 4, 6 give sumX 3, sumY 12, sumXY 16, sumXX 5 and slope (48 - 36) /
        // (15 - 9) = 2, so true; the 0.1 cut is absolute, so the result depends on the values'
        // scale.
        return Math.abs(slope) > 0.1;
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        if (columns == null || columns.isEmpty()) {
            return 0f;
        }

        float sum = columns.stream()
                .filter(Objects::nonNull)
                .mapToInt(c -> c.getWeight() != null ? c.getWeight() : 0)
                .sum();

        // Null entries are skipped in the sum but counted in the size; e.g. weights 20, 40 and 60
        // average 40 and give 12.
        return (sum / columns.size()) * 30f / 100f;
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float base = getPriority().floatValue();
        float columnScore = calcColumnMatchScore(columns);

        // A layout mismatch ends scoring with 0.
        if (columnScore == 0) {
            return 0f;
        }

        float dataFeatureScore = calcDataFeatureMatchScore(columns, data);
        float weightScore = calcUserWeightScore(columns);

        return base + columnScore + dataFeatureScore + weightScore;
    }
}
