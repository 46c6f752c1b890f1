/*
 * Carries what adapting query data to a chart needs: the fields, annotation, filter and mark
 * settings, the dataset SQL and work table, plus the requested chart type and the type and matches
 * a recommendation produced.
 */
package com.zensadex.tools.charts.model.params;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.model.params.mark.Mark;
import com.zensadex.tools.charts.model.response.MatchChart;

import lombok.Data;

import java.util.List;

/**
 * 图表数据适配参数
 */
@Data
public class ChartParam {

    private List<ChartField> columns;

    private List<ChartAnnotationConfig> chartAnnotationConfig;

    /**
     * 数据集 SQL
     */
    private String dataSetSqlContent;

    private List<FilterSetting> filterSetting;

    private List<Mark> marks;

    private String workTable;

    /**
     * 推荐的图表类型
     */
    private BasicChartTypeEnum chartType;

    /**
     * 推荐时匹配到的图表
     */
    private List<MatchChart> machCharts;

    /**
     * 请求的图表类型
     */
    private BasicChartTypeEnum checkChartType;
}
