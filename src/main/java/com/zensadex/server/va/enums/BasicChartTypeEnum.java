/*
 * Catalogues the basic chart types. Each constant carries a numeric type id from 1 to 27, a short
 * code, a display name and a free-text description of the dimensions and measures the chart
 * accepts. getChartType turns a stored id back into its constant, and the getters expose each
 * field for display or matching.
 */
package com.zensadex.server.va.enums;

public enum BasicChartTypeEnum {

    TABLE(1, "table", "表格", "使用表格形式展示数据，支持多个维度和度量"),

    EXPLORATION_CHART(2, "", "探索图", "根据当前用户选择的维度和度量，自动推断合适的图表类型进行渲染"),

    CROSS_TABULATION(3, "", "交叉表", "交叉表（Cross Tabulation）是统计学和数据分析中用于探索两个或多个分类变量间关系的工具，通过表格形式展示变量组合的频数分布。支持多个维度和度量"),

    SYMBOL_MAP(4, "", "符号地图", "维度使用"),

    BASIC_MAP(5, "map", "普通地图", "需将数字类型的字段转为经度或纬度，维度可以是经度或纬度，度量可以没有或至少2个"),

    METRIC_CARD(6, "metric", "指标卡", "仅支持一个度量，不支持维度，使用场景为显示数字"),

    RADAR_CHART(7, "radar", "雷达图", "维度和度量支持数量关系为1:n或2个和1个"),

    FUNNEL_CHART(8, "funnel", "漏斗图", "当维度和度量比例为分别为1时，各个维度分类对应的度量数据应具备逻辑上的顺序关系。当仅有度量时，各个度量数据应具备逻辑上的顺序关系"),

    TREEMAP(9, "", "矩形树图", "支持1个维度和1个度量，或2个维度和1个度量"),

    PIE_CHART(10, "pie", "饼图", "支持维度为1~n，支持度量为1~2"),

    BAR_CHART(11, "bar", "条图", "维度支持0~n，度量支持1~n"),

    STACKED_BAR_CHART(12, "", "堆叠条图", "维度支持1~n，度量支持1~n"),

    RADIAL_VIEW(13, "", "圆视图", "维度支持1~n，度量支持1~n"),

    DISCRETE_LINE_CHART(14, "line", "离散折线图", "维度支持0~n，度量支持1~n"),

    DISCRETE_STACKED_AREA_CHART(15, "area", "离散面积堆积图", "维度支持0~n，度量支持1~n"),

    WORD_CLOUD_CHART(16, "wordCloud", "词云图", "维度支持1~n，度量支持1~n"),

    HISTOGRAM_CHART(17, "histogram", "直方图", "维度支持0~n，度量支持1~n"),

    SCATTER_CHART(18, "scatter", "散点图", "维度支持0~n，度量支持1~n"),

    ROSE_CHART(19, "rose", "玫瑰图", "维度支持0~n，度量支持1~n"),

    RANGE_COLUMN_CHART(20, "rangeColumn", "区间柱图", "维度支持0~n，度量支持1~n"),

    RANGE_BAR_CHART(21, "rangeColumn", "区间条图", "维度支持0~n，度量支持1~n"),

    HORIZONTAL_BAR_CHART(22, "bar", "水平条图", "维度支持0~n，度量支持1~n"),

    BUBBLE_CHART(23, "circlePacking", "气泡图", "维度支持0~n，度量支持1~n"),

    FACETED_CHART(24, "faceted", "分面图", "分面图用于将数据分割成多个子集，并在多个图表中分别展示这些子集的分布或关系"),

    PROGRESS_BAR_CHART(25, "linearProgress", "进度条图", "用于展示任务或过程的完成进度，支持维度和度量的灵活配置"),

    DASHBOARD_CHART(26, "gauge", "仪表盘", "用于展示关键指标和数据概览，支持多个维度和度量的综合展示"),

    BOX_PLOT_CHART(27, "boxPlot", "箱型图", "箱型图用于展示数据分布的集中趋势，支持维度和度量的灵活配置");


    /**
     * The id is taken as a boxed Integer, so getType returns an Integer that callers should
     * compare with equals.
     */
    private BasicChartTypeEnum(Integer type, String code, String remark, String functionalDesc) {
        this.type = type;
        this.code = code;
        this.remark = remark;
        this.functionalDesc = functionalDesc;
    }

    /**
     * Resolves a stored type id. A null id returns null, ids 1 to 27 map to their constant, and
     * any other id throws IllegalStateException. For example, getChartType(11) gives BAR_CHART and
     * getChartType(28) throws.
     */
    public static BasicChartTypeEnum getChartType(Integer type) {
        if (type == null) {
            return null;
        }
        // The switch lists each id explicitly instead of reading the type field. A new constant
        // therefore also needs its own case here, or looking up its id will throw.
        return switch (type) {
            case 1 -> BasicChartTypeEnum.TABLE;
            case 2 -> BasicChartTypeEnum.EXPLORATION_CHART;
            case 3 -> BasicChartTypeEnum.CROSS_TABULATION;
            case 4 -> BasicChartTypeEnum.SYMBOL_MAP;
            case 5 -> BasicChartTypeEnum.BASIC_MAP;
            case 6 -> BasicChartTypeEnum.METRIC_CARD;
            case 7 -> BasicChartTypeEnum.RADAR_CHART;
            case 8 -> BasicChartTypeEnum.FUNNEL_CHART;
            case 9 -> BasicChartTypeEnum.TREEMAP;
            case 10 -> BasicChartTypeEnum.PIE_CHART;
            case 11 -> BasicChartTypeEnum.BAR_CHART;
            case 12 -> BasicChartTypeEnum.STACKED_BAR_CHART;
            case 13 -> BasicChartTypeEnum.RADIAL_VIEW;
            case 14 -> BasicChartTypeEnum.DISCRETE_LINE_CHART;
            case 15 -> BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART;
            case 16 -> BasicChartTypeEnum.WORD_CLOUD_CHART;
            case 17 -> BasicChartTypeEnum.HISTOGRAM_CHART;
            case 18 -> BasicChartTypeEnum.SCATTER_CHART;
            case 19 -> BasicChartTypeEnum.ROSE_CHART;
            case 20 -> BasicChartTypeEnum.RANGE_COLUMN_CHART;
            case 21 -> BasicChartTypeEnum.RANGE_BAR_CHART;
            case 22 -> BasicChartTypeEnum.HORIZONTAL_BAR_CHART;
            case 23 -> BasicChartTypeEnum.BUBBLE_CHART;
            case 24 -> BasicChartTypeEnum.FACETED_CHART;
            case 25 -> BasicChartTypeEnum.PROGRESS_BAR_CHART;
            case 26 -> BasicChartTypeEnum.DASHBOARD_CHART;
            case 27 -> BasicChartTypeEnum.BOX_PLOT_CHART;
            default -> throw new IllegalStateException("暂不支持的图表类型: " + type);
        };
    }

    /**
     * Numeric id that getChartType resolves; each constant's value must equal its case label in
     * the switch.
     */
    final Integer type;

    /**
     * Codes are not unique: BAR_CHART and HORIZONTAL_BAR_CHART both use bar, and several constants
     * share an empty code. Only the numeric type identifies a constant.
     */
    final String code;

    final String remark;

    /**
     * Plain text that states, per type, how many dimensions and measures the chart supports;
     * nothing in this enum checks those limits.
     */
    final String functionalDesc;

    public Integer getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }

    public String getFunctionalDesc() {
        return functionalDesc;
    }
}
