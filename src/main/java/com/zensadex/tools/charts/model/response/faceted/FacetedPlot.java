/*
 * Faceted chart spec: row and column dimensions, one indicator per measure, whether indicators
 * form columns, and records as key-value maps.
 */
package com.zensadex.tools.charts.model.response.faceted;

import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 分面图（VTable 透视组合图）配置
 */
@Data
public class FacetedPlot<T> {

    private List<DimensionConfig> rows;

    private List<DimensionConfig> columns;

    private List<IndicatorConfig> indicators;

    /**
     * 指标是否以列展示
     */
    private Boolean indicatorsAsCol;

    private List<Map<String, Object>> records;
}
