package com.zensadex.tools.charts.strategy;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.model.params.ChartField;

import java.util.List;

/**
 * 图表推荐策略：为一组字段和查询结果给出某种图表的匹配分，0 分表示不适用
 */
public interface ChartStrategy {

    /**
     * 策略对应的图表类型
     */
    BasicChartTypeEnum getChartType();

    /**
     * 基础分，字段匹配时计入总分
     */
    Integer getPriority();

    /**
     * 字段结构匹配分，为 0 时整体不适用
     */
    float calcColumnMatchScore(List<ChartField> columns);

    /**
     * 数据特征匹配分，data 为查询结果行（List&lt;Map&lt;String, Object&gt;&gt;，按字段别名取值）
     */
    float calcDataFeatureMatchScore(List<ChartField> columns, Object data);

    /**
     * 用户权重分
     */
    float calcUserWeightScore(List<ChartField> columns);

    /**
     * 总匹配分
     */
    float getMatchScore(List<ChartField> columns, Object data);
}
