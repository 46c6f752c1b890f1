/*
 * Scores how well a scatter chart fits. The column check wants exactly one measure on each axis.
 * The data check reads both measures by alias from each row, keeps the numeric pairs, and rewards
 * more points and a stronger linear correlation. The base class adds the base score of 5 and the
 * user weight score.
 */
package com.zensadex.tools.charts.strategy.types;

import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.strategy.BaseChartStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 散点图策略：X 轴和 Y 轴各 1 个度量，用于观察两个度量之间的关系
 */
@ChartStrategyAuthRegister(
        type = BasicChartTypeEnum.SCATTER_CHART,
        name = "散点图",
        description = "适用于 X 轴 1 个度量 + Y 轴 1 个度量的情况，通常用于展示两个度量的相关性"
)
public class ScatterStrategy extends BaseChartStrategy {

    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.SCATTER_CHART;
    }

    @Override
    public Integer getPriority() {
        return 5;
    }

    @Override
    public float calcColumnMatchScore(List<ChartField> columns) {
        // 字段匹配：X 轴 1 个度量 + Y 轴 1 个度量
        long xCount = countMeasures(columns, ChartColumnTypeEnum.X_AXIS);
        long yCount = countMeasures(columns, ChartColumnTypeEnum.Y_AXIS);
        // An extra measure on either axis gives 0, which makes the strategy inapplicable.
        // Dimensions and fields on other axes are ignored.
        if (xCount == 1 && yCount == 1) {
            return 30f;
        }
        return 0f;
    }

    @Override
    @SuppressWarnings("unchecked")
    public float calcDataFeatureMatchScore(List<ChartField> columns, Object data) {
        // Rows must form a non-empty list of maps keyed by field alias. Any other element type
        // fails with ClassCastException in the loop below.
        if (!(data instanceof List<?>) || ((List<?>) data).isEmpty()) {
            return 0f;
        }
        ChartField xField = findMeasure(columns, ChartColumnTypeEnum.X_AXIS);
        ChartField yField = findMeasure(columns, ChartColumnTypeEnum.Y_AXIS);
        if (xField == null || yField == null) {
            return 0f;
        }

        // 取两个度量都为数值的点
        List<double[]> points = new ArrayList<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) data) {
            Double x = toDouble(row.get(xField.getAlias()));
            Double y = toDouble(row.get(yField.getAlias()));
            // Rows missing either value, or holding non-numeric text, are skipped rather than
            // counted as zero.
            if (x != null && y != null) {
                points.add(new double[]{x, y});
            }
        }
        // Fewer than two points give no correlation to measure, so the score is 0.
        if (points.size() < 2) {
            return 0f;
        }

        // 点足够多时散点分布才有意义
        float score = points.size() >= 5 ? 10f : 5f;

        // 两个度量的相关性越强越适合散点图
        double r = Math.abs(pearson(points));
        // The sign is dropped, so r = -0.8 counts like 0.8. Example: 6 points with |r| of 0.8
        // score 10 + 20 = 30, and 3 points with 0.4 score 5 + 10 = 15. A NaN r adds nothing.
        if (r >= 0.5) {
            score += 20f;
        } else if (r >= 0.3) {
            score += 10f;
        }
        return Math.min(score, 30f);
    }

    private long countMeasures(List<ChartField> columns, ChartColumnTypeEnum axis) {
        return columns.stream()
                .filter(c -> c != null && axis.getCode().equals(c.getOperateType())
                        && MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .count();
    }

    private ChartField findMeasure(List<ChartField> columns, ChartColumnTypeEnum axis) {
        return columns.stream()
                .filter(c -> c != null && axis.getCode().equals(c.getOperateType())
                        && MdTypeEnum.MEASURE.getType().equals(c.getMdType()))
                .findFirst()
                .orElse(null);
    }

    private Double toDouble(Object value) {
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        // Double.parseDouble ignores surrounding whitespace and accepts forms such as NaN.
        // Unparsable text and other types give null.
        if (value instanceof String str) {
            try {
                return Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 皮尔逊相关系数；任一度量没有变化时为 0
     */
    private double pearson(List<double[]> points) {
        int n = points.size();
        double sumX = 0, sumY = 0;
        for (double[] p : points) {
            sumX += p[0];
            sumY += p[1];
        }
        double meanX = sumX / n, meanY = sumY / n;
        double cov = 0, varX = 0, varY = 0;
        for (double[] p : points) {
            cov += (p[0] - meanX) * (p[1] - meanY);
            varX += (p[0] - meanX) * (p[0] - meanX);
            varY += (p[1] - meanY) * (p[1] - meanY);
        }
        // A constant measure has zero variance and would cause a division by zero, so it yields 0
        // instead.
        if (varX == 0 || varY == 0) {
            return 0;
        }
        // Example: the points (1,2), (2,4) and (3,6) have means 2 and 4, a covariance sum of 4 and
        // variance sums of 2 and 8, so r = 4 / sqrt(16) = 1.
        return cov / Math.sqrt(varX * varY);
    }
}
