/*
 * Picks a chart recommendation for a requested chart type. Strategies are scanned once at class
 * load into a shared read-only map, and that map is handed to two recommend factories. getStrategy
 * asks the factories in list order, and the first that supports the type answers. When neither
 * does, a fixed full-score result naming the requested type is returned.
 */
package com.zensadex.tools.charts.factory;

import com.zensadex.tools.charts.annotation.ChartStrategyAuthRegister;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.factory.recommend.BasicChartRecommendFactory;
import com.zensadex.tools.charts.factory.recommend.FacetedChartRecommendFactory;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.response.ChartRecommend;
import com.zensadex.tools.charts.model.response.MatchChart;
import com.zensadex.tools.charts.strategy.ChartStrategy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 图表推荐入口。strategy.types 包下带 {@link ChartStrategyAuthRegister} 的策略在类加载时注册，
 * 请求的图表类型交给第一个支持它的推荐实现；都不支持时（表格）按请求类型原样返回。
 */
public final class ChartStrategyFactory {

    /**
     * Keyed by chart type. The read-only wrapper stops the factories that share it from changing
     * the strategy set.
     */
    private static final Map<BasicChartTypeEnum, ChartStrategy> STRATEGIES = Collections.unmodifiableMap(
            ChartRegistry.scan("com.zensadex.tools.charts.strategy.types", ChartStrategyAuthRegister.class,
                    ChartStrategyAuthRegister::type, ChartStrategy.class));

    /**
     * Must stay below STRATEGIES, because static fields initialise in text order and moving it up
     * would pass the factories null. List order decides which factory is asked first.
     */
    private static final List<ChartRecommendFactory> RECOMMEND_FACTORIES = List.of(
            new FacetedChartRecommendFactory(STRATEGIES),
            new BasicChartRecommendFactory(STRATEGIES));

    private ChartStrategyFactory() {
    }

    /**
     * @param columns   图表字段
     * @param data      查询结果行
     * @param checkType 请求的图表类型
     * @return 推荐结果
     */
    public static ChartRecommend getStrategy(List<ChartField> columns, Object data, BasicChartTypeEnum checkType) {
        for (ChartRecommendFactory factory : RECOMMEND_FACTORIES) {
            if (factory.supports(checkType)) {
                return factory.recommend(columns, data, checkType);
            }
        }
        ChartRecommend recommend = new ChartRecommend();
        recommend.setChartType(checkType);
        recommend.setMaxScore(100F);
        recommend.setMachCharts(List.of(new MatchChart(checkType, null, 100F)));
        recommend.setMarkTypes(List.of());
        return recommend;
    }
}
