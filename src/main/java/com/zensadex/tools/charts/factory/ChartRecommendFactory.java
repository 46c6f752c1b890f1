/*
 * Contract for recommenders: callers ask supports with the requested type, then call recommend on
 * an implementation that accepts it.
 */
package com.zensadex.tools.charts.factory;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.response.ChartRecommend;

import java.util.List;

/**
 * 图表推荐：按请求的图表类型选择一个实现，给出推荐的图表类型及匹配结果
 */
public interface ChartRecommendFactory {

    /**
     * 是否处理该请求图表类型
     */
    boolean supports(BasicChartTypeEnum chartType);

    ChartRecommend recommend(List<ChartField> columns, Object data, BasicChartTypeEnum checkType);
}
