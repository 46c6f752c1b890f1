/*
 * Follows the chart service's order of calls. ChartStrategyFactory recommends a chart type from
 * the columns and rows, ChartAdapterFactory supplies the adapter for that type, and shape() builds
 * a ChartParam from the recommendation and asks the adapter for the config. Columns come from
 * field(), and rows() builds maps keyed by alias in column order. Each test requests a type,
 * asserts the recommended type and adapter, then checks the shaped result; the area strategy is
 * also scored alone, and every enum value is checked for a matching adapter.
 */
package com.zensadex.tools.charts;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.adapter.ChartAdapter;
import com.zensadex.tools.charts.adapter.types.faceted.FacetedPlotAdapter;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.factory.ChartAdapterFactory;
import com.zensadex.tools.charts.factory.ChartStrategyFactory;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.response.ChartRecommend;
import com.zensadex.tools.charts.model.response.faceted.FacetedPlot;
import com.zensadex.tools.charts.model.response.faceted.IndicatorConfig;
import com.zensadex.tools.charts.strategy.types.AreaStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * 推荐图表并把查询结果转换为该图表的配置，与 ChartService 的调用顺序一致
 */
class ChartRecommendAdaptTest {

    /**
     * Values passed as operateType. 0 marks a y-axis field and 1 an x-axis one.
     */
    private static final int Y = 0, X = 1;

    /**
     * The name is c plus the index, and the type is varchar. A dimension gets group with no
     * aggregation; any other mdType gets no grouping and sum. Rows must be keyed by the alias.
     */
    private static ChartField field(int index, String alias, String mdType, int operateType, int dataType) {
        return new ChartField(index, "c" + index, "varchar", "none", "dimension".equals(mdType) ? "group" : "none",
                "dimension".equals(mdType) ? "none" : "sum", "discrete", mdType, operateType, dataType, alias, null, null, null, 0);
    }

    /**
     * LinkedHashMap keeps the keys in header order. Each value array needs at least keys.length
     * entries.
     */
    private static List<LinkedHashMap<String, Object>> rows(String[] keys, Object[][] values) {
        List<LinkedHashMap<String, Object>> rows = new ArrayList<>();
        for (Object[] value : values) {
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                row.put(keys[i], value[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Marks are left empty. The requested type goes in as checkChartType, separate from the
     * recommended chartType and machCharts.
     */
    private static Object shape(List<ChartField> columns, Object data, BasicChartTypeEnum checkType, ChartRecommend recommend, ChartAdapter adapter) {
        ChartParam param = new ChartParam();
        param.setColumns(columns);
        param.setMarks(List.of());
        param.setChartType(recommend.getChartType());
        param.setMachCharts(recommend.getMachCharts());
        param.setCheckChartType(checkType);
        return adapter.getChartConfig(param, data);
    }

    @Test
    void facetedRecommendationIsShapedByItsOwnAdapter() {
        List<ChartField> columns = List.of(field(1, "城市", "dimension", X, 1), field(2, "销售额", "measure", Y, 3), field(3, "利润", "measure", Y, 3));
        Object data = rows(new String[]{"城市", "销售额", "利润"},
                new Object[][]{{"北京", 120, 30}, {"上海", 150, 42}, {"广州", 90, 12}, {"深圳", 130, 35}});

        // One dimension with two measures keeps the faceted type that was requested.
        ChartRecommend recommend = ChartStrategyFactory.getStrategy(columns, data, BasicChartTypeEnum.FACETED_CHART);
        assertEquals(BasicChartTypeEnum.FACETED_CHART, recommend.getChartType());
        ChartAdapter adapter = ChartAdapterFactory.getAdapter(recommend.getChartType());
        assertInstanceOf(FacetedPlotAdapter.class, adapter);

        // The keys are sorted before comparing, so indicator order does not matter. Each indicator
        // must be a pie of the city against its own measure.
        FacetedPlot<?> plot = (FacetedPlot<?>) shape(columns, data, BasicChartTypeEnum.FACETED_CHART, recommend, adapter);
        assertEquals(List.of("利润", "销售额"), plot.getIndicators().stream().map(IndicatorConfig::getIndicatorKey).sorted().toList());
        for (IndicatorConfig indicator : plot.getIndicators()) {
            JSONObject spec = (JSONObject) indicator.getChartSpec();
            assertEquals("pie", spec.getString("type"));
            assertEquals(List.of("城市", indicator.getIndicatorKey()), List.of(spec.getString("categoryField"), spec.getString("valueField")));
        }
        // Records stay the four raw rows.
        assertEquals(4, plot.getRecords().size());
        assertEquals(List.of("line", "area", "pie", "rose", "radar", "wordCloud"), recommend.getMarkTypes().getFirst().getTypes());
    }

    @Test
    void singleChartRecommendationIsShapedByTheBaseAdapter() {
        List<ChartField> columns = List.of(field(1, "月份", "dimension", X, 1), field(2, "销售额", "measure", Y, 3));
        Object data = rows(new String[]{"月份", "销售额"}, new Object[][]{{"1月", 10}, {"2月", 20}, {"3月", 31}, {"4月", 45}});

        // FACETED_CHART is requested, but with only one measure the recommendation changes type.
        ChartRecommend recommend = ChartStrategyFactory.getStrategy(columns, data, BasicChartTypeEnum.FACETED_CHART);
        // rows are keyed by alias; four even shares of a category make a pie
        assertEquals(BasicChartTypeEnum.PIE_CHART, recommend.getChartType());
        ChartAdapter adapter = ChartAdapterFactory.getAdapter(recommend.getChartType());
        // The exact class is compared, so a subclass of BaseChartAdapter would fail.
        assertEquals(BaseChartAdapter.class, adapter.getClass());

        JSONObject spec = (JSONObject) shape(columns, data, BasicChartTypeEnum.FACETED_CHART, recommend, adapter);
        assertEquals("pie", spec.getString("type"));
        assertEquals("月份", spec.getString("categoryField"));
        assertEquals("销售额", spec.getString("valueField"));
        // All four rows end up in data.values.
        assertEquals(4, spec.getJSONObject("data").getJSONArray("values").size());
    }

    @Test
    void measuresOnBothAxesAreRecommendedAsScatter() {
        // Both fields are measures, one on each axis.
        List<ChartField> columns = List.of(field(1, "销售额", "measure", X, 3), field(2, "利润", "measure", Y, 3));
        Object data = rows(new String[]{"销售额", "利润"}, new Object[][]{{100, 20}, {150, 33}, {90, 15}, {200, 41}, {120, 22}});

        ChartRecommend recommend = ChartStrategyFactory.getStrategy(columns, data, BasicChartTypeEnum.FACETED_CHART);
        assertEquals(BasicChartTypeEnum.SCATTER_CHART, recommend.getChartType());
        JSONObject spec = (JSONObject) shape(columns, data, BasicChartTypeEnum.FACETED_CHART, recommend, ChartAdapterFactory.getAdapter(recommend.getChartType()));
        assertEquals("scatter", spec.getString("type"));
        assertEquals("销售额", spec.getString("xField"));
        assertEquals("利润", spec.getString("yField"));
    }

    @Test
    void tableIsReturnedAsRequestedAndShapedAsColumnsAndRecords() {
        List<ChartField> columns = List.of(field(1, "城市", "dimension", X, 1), field(2, "销售额", "measure", Y, 3));
        Object data = rows(new String[]{"城市", "销售额"}, new Object[][]{{"北京", 120}, {"上海", 150}});

        // A requested TABLE comes back unchanged as the recommended type.
        ChartRecommend recommend = ChartStrategyFactory.getStrategy(columns, data, BasicChartTypeEnum.TABLE);
        assertEquals(BasicChartTypeEnum.TABLE, recommend.getChartType());
        JSONObject table = (JSONObject) shape(columns, data, BasicChartTypeEnum.TABLE, recommend, ChartAdapterFactory.getAdapter(recommend.getChartType()));
        // Column field names follow the aliases in column order.
        assertEquals(List.of("城市", "销售额"), table.getJSONArray("columns").stream().map(c -> ((JSONObject) c).getString("field")).toList());
        assertEquals(2, table.getJSONArray("records").size());
    }

    @Test
    void areaScoresADailySteadySeriesAboveOneWithGapsInItsDays() {
        // Scores the strategy directly, without the factory. The date field uses dataType 2.
        AreaStrategy area = new AreaStrategy();
        List<ChartField> columns = List.of(field(1, "日期", "dimension", X, 2), field(2, "销售额", "measure", Y, 3));
        String[] keys = {"日期", "销售额"};
        Object daily = rows(keys, new Object[][]{{"2024-01-01", 10}, {"2024-01-02", 20}, {"2024-01-03", 30}, {"2024-01-04", 40}});
        Object gapped = rows(keys, new Object[][]{{"2024-01-01", 10}, {"2024-01-03", 20}, {"2024-01-06", 30}, {"2024-01-09", 40}});
        // Four consecutive days must score higher than four days spaced two, three and three days
        // apart. Only the ordering is checked, not the scores.
        assertTrue(area.calcDataFeatureMatchScore(columns, daily) > area.calcDataFeatureMatchScore(columns, gapped));
    }

    @Test
    void everyChartTypeHasAnAdapterOfItsType() {
        // The type's name is the failure message, so a failure shows which enum value has an
        // adapter reporting some other type.
        for (BasicChartTypeEnum type : BasicChartTypeEnum.values()) {
            assertEquals(type, ChartAdapterFactory.getAdapter(type).getChartType(), type.name());
        }
    }
}
