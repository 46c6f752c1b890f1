package com.zensadex.tools.charts.adapter;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.model.params.ChartParam;

/**
 * 图表数据适配器：把查询结果转换为前端（VChart / VTable）可直接渲染的配置
 */
public interface ChartAdapter {

    /**
     * 适配器对应的图表类型
     */
    BasicChartTypeEnum getChartType();

    /**
     * @param param 图表参数（字段、标记、推荐结果等）
     * @param data  查询结果行（List&lt;Map&lt;String, Object&gt;&gt;）
     * @return 图表配置
     */
    Object getChartConfig(ChartParam param, Object data);
}
