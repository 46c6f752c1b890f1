/*
 * One measure shown in pivot table cells: its record key and title.
 */
package com.zensadex.tools.charts.model.response.pivotTable;

import lombok.Data;

/**
 * 交叉表指标
 */
@Data
public class PivotTableIndicators {

    private String indicatorKey;

    private String title;
}
