/*
 * Turns query rows into a single box-plot chart configuration. getChartConfig takes the first
 * X-axis dimension as the category and the first Y-axis measure as the value, and fails fast when
 * either is absent. It then converts the rows by field type, runs alias processing, and has
 * DataStatsUtils.processBoxPlotData compute statistics grouped by the category alias and the
 * optional series field. The result is a BoxPlotChartConfig that names the statistic fields with
 * fixed strings, carries a fixed outlier style and wraps the computed rows in one DataItem.
 */
package com.zensadex.tools.charts.adapter.types.basic;

import com.zensadex.tools.charts.adapter.BaseChartAdapter;
import com.zensadex.tools.charts.annotation.ChartAdapterAutoRegistrar;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.tools.charts.enums.ChartColumnTypeEnum;
import com.zensadex.tools.charts.enums.MdTypeEnum;
import com.zensadex.tools.charts.exception.ChartException;
import com.zensadex.tools.charts.model.params.ChartField;
import com.zensadex.tools.charts.model.params.ChartParam;
import com.zensadex.tools.charts.model.response.boxPlot.BoxPlotChartConfig;
import com.zensadex.tools.charts.model.response.common.DataItem;
import com.zensadex.tools.charts.utils.DataStatsUtils;
import com.zensadex.tools.charts.utils.DataTypesConvertUtils;

import java.util.List;
import java.util.Map;

/**
 * 箱型图数据适配实现类
 *
 */
@ChartAdapterAutoRegistrar(
        type = BasicChartTypeEnum.BOX_PLOT_CHART,
        name = "箱型图",
        description = "箱型图表数据适配器"
)
public class BoxPlotAdapter extends BaseChartAdapter {
    
    @Override
    public BasicChartTypeEnum getChartType() {
        return BasicChartTypeEnum.BOX_PLOT_CHART;
    }

    /**
     * data is cast unchecked to a list of row maps, so any other object fails with
     * ClassCastException. The category and value aliases are read only after processColumnAliases
     * has run on the same column objects, so they reflect whatever it sets. Example: with series
     * alias region and category alias dept, seriesField becomes region and xField becomes the pair
     * xField, region. With no series column, seriesField falls back to dept and xField is the
     * single name xField.
     */
    @Override
    public Object getChartConfig(ChartParam param, Object data) {
        // 获取分类字段（X轴上的维度字段，用于分组）
        ChartField categoryField = param.getColumns().stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.DIMENSION.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.X_AXIS.getCode()))
                .findFirst().orElse(null);
        // Only the first matching column counts, so extra X-axis dimensions are ignored rather
        // than rejected.
        if (categoryField == null) {
            throw new ChartException("分类字段不能为空，且只能为维度字段");
        }
        // 获取值字段（Y轴上的度量字段，用于计算统计值）
        ChartField valueField = param.getColumns().stream()
                .filter(p -> p.getMdType().equals(MdTypeEnum.MEASURE.getType()) && p.getOperateType().equals(ChartColumnTypeEnum.Y_AXIS.getCode()))
                .findFirst().orElse(null);
        if (valueField == null) {
            throw new ChartException("值字段不能为空，且只能为度量字段");
        }
        // 根据字段类型转换数据
        List<Map<String, Object>> rawData = DataTypesConvertUtils.convertDataByFieldType((List<Map<String, Object>>) data, param.getColumns());
        // 处理字段别名
        DataStatsUtils.processColumnAliases(param.getColumns());
        // 获取序列字段（如果有）
        ChartField seriesField = param.getColumns().stream()
                .filter(p -> p.getOperateType().equals(ChartColumnTypeEnum.SERIES_TYPE.getCode()))
                .findFirst().orElse(null);
        // 处理箱型图数据
        List<Map<String, Object>> boxPlotData = DataStatsUtils.processBoxPlotData(
                rawData, List.of(categoryField.getAlias()), valueField.getAlias(), seriesField);

        // 构建箱型图配置对象
        BoxPlotChartConfig<Object> boxPlotChart = new BoxPlotChartConfig<>();
        // 设置箱型图特定字段
        boxPlotChart.setMinField("lowerBound");   // 最小值字段
        // These statistic names are the same strings BoxPlotFacetedAdapter writes into its chart
        // specs, so change both together.
        boxPlotChart.setQ1Field("q1Field");       // 第一四分位数字段
        boxPlotChart.setMedianField("medianField"); // 中位数字段
        boxPlotChart.setQ3Field("q3Field");       // 第三四分位数字段
        boxPlotChart.setMaxField("upperBound");   // 最大值字段
        boxPlotChart.setOutliersField("outliers"); // 异常值字段
        // 设置系列字段
        boxPlotChart.setSeriesField(seriesField == null ? categoryField.getAlias() : seriesField.getAlias());
        // 设置X轴字段（有序列字段时按系列分组）
        boxPlotChart.setXField(seriesField == null ? "xField" : List.of("xField", boxPlotChart.getSeriesField()));
        
        // 设置异常值样式
        BoxPlotChartConfig.OutliersStyle outliersStyle = new BoxPlotChartConfig.OutliersStyle();
        outliersStyle.setFill("red");  // 异常值填充颜色
        outliersStyle.setSize(10);     // 异常值点大小
        boxPlotChart.setOutliersStyle(outliersStyle);
        
        // 设置数据
        DataItem<Object> dataItem = new DataItem<Object>();
        // A single data set with a fixed id holds the full list returned by processBoxPlotData.
        dataItem.setId("id0");
        dataItem.setValues(boxPlotData);
        boxPlotChart.setData(dataItem);
        // 设置图表类型
        boxPlotChart.setType(BasicChartTypeEnum.BOX_PLOT_CHART.getCode());
        return boxPlotChart;
    }
}
