/*
 * VChart box plot spec: chart type, one field name per statistic (minimum, quartiles, median,
 * maximum, outliers), optional series field, outlier style and data block. xField is an Object, so
 * either one name or a name list serialises.
 */
package com.zensadex.tools.charts.model.response.boxPlot;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zensadex.tools.charts.model.response.common.DataItem;

import lombok.Data;

/**
 * 箱型图 VChart 配置
 */
@Data
public class BoxPlotChartConfig<T> {

    private String type;

    /**
     * X 轴字段：单个字段名，或有分组字段时的字段名列表
     */
    @JsonProperty("xField")
    private Object xField;

    private String minField;

    private String q1Field;

    private String medianField;

    private String q3Field;

    private String maxField;

    private String outliersField;

    private String seriesField;

    private OutliersStyle outliersStyle;

    private DataItem<T> data;

    /**
     * 异常值样式
     */
    @Data
    public static class OutliersStyle {

        private String fill;

        private Integer size;
    }
}
