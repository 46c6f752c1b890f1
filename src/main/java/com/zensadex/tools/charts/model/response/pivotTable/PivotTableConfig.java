/*
 * Pivot table spec: a type name, row and column dimensions, indicators, and records as key-value
 * maps.
 */
package com.zensadex.tools.charts.model.response.pivotTable;

import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 交叉表（VTable 透视表）配置
 */
@Data
public class PivotTableConfig<T> {

    private String type;

    private List<PivotTableRow> rows;

    private List<PivotTableCol> columns;

    private List<PivotTableIndicators> indicators;

    private List<Map<String, Object>> records;
}
