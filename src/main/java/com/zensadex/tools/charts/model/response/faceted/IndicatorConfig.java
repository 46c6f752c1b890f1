/*
 * One measure's cell in a faceted chart: key, width, cell type and title. chartSpec is an Object,
 * so any chart spec can be embedded.
 */
package com.zensadex.tools.charts.model.response.faceted;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分面图的指标：每个度量一个，单元格内用 chartModule 渲染 chartSpec
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IndicatorConfig {

    private String indicatorKey;

    private String width;

    private String cellType;

    private String title;

    private String chartModule;

    /**
     * 单元格图表的 VChart 规格
     */
    private Object chartSpec;
}
