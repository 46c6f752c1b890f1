package com.zensadex.tools.charts.model.response;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;

import lombok.Data;

import java.util.List;

/**
 * 图表推荐结果
 */
@Data
public class ChartRecommend {

    /**
     * 推荐的图表类型
     */
    private BasicChartTypeEnum chartType;

    /**
     * 推荐图表的得分
     */
    private Float maxScore;

    /**
     * 匹配到的图表（分面图为每个度量各自的图表）
     */
    private List<MatchChart> machCharts;

    /**
     * 每个度量可选的标记类型
     */
    private List<MarkTypeItem> markTypes;
}
