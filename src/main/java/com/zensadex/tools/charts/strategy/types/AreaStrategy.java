/*
 * Scores how well a set of chart fields and query rows suit a stacked area chart. getMatchScore
 * adds the fixed priority 5 to three partial scores. The first is a column-layout score of 30 or
 * 0, and a 0 there stops the scoring. The second is a data score of 0, 15 or 30, based on whether
 * the first time dimension's values fall on consecutive days and whether the first measure's
 * values change by a steady step. The third is the average field weight scaled to 30%. The data
 * score expects data to be a list of row maps keyed by field alias.
 */
package com.zensadex.tools.charts.strategy.types;

import com.zensadex.jdbc.plugin.common.utils.DateUtil;
import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.strategy.BaseChartStrategy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART,
        name = "面积图",
        description = "适用于 1 个维度 + 1 个度量的情况"
)
public class AreaStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART;
    }

    @Override
    public Integer getPriority() {
        return 5;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // An empty list scores 0, which makes getMatchScore return 0 before the data and weight
        // scores run.
        if (columns.isEmpty()) {
            return 0f;
        }
        // Null entries are skipped, and a field is counted by its operate type alone, whether it
        // is a dimension or a measure.
        long xCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.X_AXIS.getCode().equals(c.getOperateType())).count();
        long yCount = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.Y_AXIS.getCode().equals(c.getOperateType())).count();
        long seriesField = columns.stream().filter(c -> c != null && ChartColumnTypeEnum.SERIES_TYPE.getCode().equals(c.getOperateType())).count();
        // Exactly one X and one Y field score 30 whatever the series count, so X=1, Y=1, series=2
        // still scores 30, while two Y fields score 0.
        if (xCount == 1 && yCount == 1) {
            return 30f;
        }
        if (xCount == 1 && yCount == 1 && seriesField == 1) {
            return 30f;
        }
        return 0f;
    }

    @Override
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        // Null or empty input yields 0 instead of a cast or stream failure below.
        if (columns == null || columns.isEmpty() || data == null) {
            return 0f;
        }
        // 是否存在时间维度
        boolean hasTimeDim = columns.stream()
                .filter(c -> c != null && MdTypeEnum.DIMENSION.getType().equals(c.getMdType()))
                .anyMatch(c -> GeneralFieldTypeEnum.TIME.getCode().equals(c.getDataType()));
        // 取第一个时间维度作为时间轴
        ChartField timeDim = columns.stream()
                .filter(c -> c != null && MdTypeEnum.DIMENSION.getType().equals(c.getMdType())
                        && GeneralFieldTypeEnum.TIME.getCode().equals(c.getDataType()))
                .findFirst().orElse(null);
        // Only the first time dimension is used, and without one the score is 0, so hasTimeDim is
        // always true by the time the final rules run.
        if (timeDim == null) {
            return 0f;
        }
        String timeKey = timeDim.getAlias();
        if (timeKey == null) {
            return 0f;
        }
        // Each time value is cast to String and rows without the key are dropped; the sort is by
        // string order, which gives date order only where the text format sorts that way.
        List<String> timePoints = ((List<Map<String, Object>>) data).stream()
                .map(m -> (String) m.get(timeKey))
                .filter(Objects::nonNull)
                .sorted()
                .collect(Collectors.toList());
        boolean isTimeContinuous = isTimeContinuous(timePoints);
        ChartField firstMeasure = columns.stream()
                .filter(c -> c != null && MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .findFirst().orElse(null);
        if (firstMeasure == null) {
            return 0f;
        }
        String valueKey = firstMeasure.getAlias();
        if (valueKey == null) {
            return 0f;
        }
        // Numbers and numeric strings become doubles and other types are dropped; a string that is
        // not a number makes parseDouble throw NumberFormatException out of this method.
        List<Double> values = ((List<Map<String, Object>>) data).stream()
                .map(m -> m.get(valueKey))
                .filter(Objects::nonNull)
                .map(o -> {
                    if (o instanceof Number) {
                        return ((Number) o).doubleValue();
                    } else if (o instanceof String) {
                        return Double.parseDouble((String) o);
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // 数据值是否持续变化（波动检测）
        boolean isValueContinuous = isContinuous(values);

        // 三项条件都满足→30分；时间与数值都不连续→0分；其余→15分
        if (hasTimeDim && isTimeContinuous && isValueContinuous) {
            return 30f;
        } else if (!isTimeContinuous && !isValueContinuous) {
            return 0f;
        } else {
            // Exactly one check passing lands here, e.g. consecutive days with values 1, 5, 2
            // whose steps are too uneven.
            return 15f;
        }
    }

    /**
     * Expects the points already sorted, as calcDataFeatureMatchScore supplies them; zero or one
     * point counts as continuous, and parsing each string is left to
     * DateUtil.parseLocalDateWithDefault.
     */
    public boolean isTimeContinuous(List<String> timePoints) {
        if (timePoints.size() < 2) return true;
        // 转日期类型判断相邻时间间隔
        List<LocalDate> dates = timePoints.stream()
                .map(DateUtil::parseLocalDateWithDefault)
                .toList();
        // 判断相邻时间间隔是否均为1天（日维度）
        for (int i = 1; i < dates.size(); i++) {
            // Each date must be exactly one day after the one before, so day 3 followed by day 4
            // passes, while a repeated date or a two-day gap returns false.
            if (!dates.get(i).minusDays(1).equals(dates.get(i - 1))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fewer than 3 values counts as continuous. Example: values 1, 3, 5, 7 give diffs 2, 2, 2,
     * variance 0 < 0.3, so true; the threshold uses the absolute average, so a steadily falling or
     * flat series also counts as continuous.
     */
    public boolean isContinuous(List<Double> values) {
        if (values == null || values.size() < 3) {
            return true;
        }
        // 计算相邻差值
        List<Double> diffs = new ArrayList<>(values.size() - 1);
        for (int i = 1; i < values.size(); i++) {
            Double prev = values.get(i - 1);
            Double curr = values.get(i);
            // A null entry breaks its pairs, so the differences on both sides of it are skipped
            // rather than bridged.
            if (prev != null && curr != null) {
                diffs.add(curr - prev);
            }
        }
        // 计算差值的方差（波动程度）
        if (diffs.isEmpty()) {
            return true;
        }
        double avgDiff = diffs.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        // Population variance of the step sizes; values 1, 5, 2 give diffs 4 and -3, average 0.5
        // and variance 12.25, far above the 0.075 limit, so the result is false.
        double variance = diffs.stream().mapToDouble(d -> Math.pow(d - avgDiff, 2)).average().orElse(Double.MAX_VALUE);
        // 方差不超过平均差值绝对值的15%，认为数据连续
        return variance <= (Math.abs(avgDiff) * 0.15);
    }

    @Override
    public float calcUserWeightScore(List<ChartField> columns) {
        float sum = columns == null ? 0 : columns.stream()
                .filter(Objects::nonNull)
                .mapToInt(c -> c.getWeight() != null ? c.getWeight() : 0)
                .sum();
        assert columns != null;
        // The sum skips null entries and counts null weights as 0, but is divided by the full list
        // size; e.g. weights 60 and 40 average 50 and give 50 * 0.3 = 15.
        return (sum / columns.size()) * 30f / 100f;
    }

    @Override
    public float getMatchScore(List<ChartField> columns, Object data) {
        float base = getPriority().floatValue();
        float columnScore = calcColumnMatchScore(columns);
        // A column score of 0 short-circuits, so an unsuitable layout totals 0 rather than just
        // the priority.
        if (columnScore == 0) {
            return 0f;
        }
        float dataFeatureScore = calcDataFeatureMatchScore(columns, data);
        float weightScore = calcUserWeightScore(columns);
        // Example: full layout and data matches with weights averaging 50 give 5 + 30 + 30 + 15 =
        // 80.
        return base + columnScore + dataFeatureScore + weightScore;
    }
}
