/*
 * One row dimension of a pivot table: the record key it reads and its title.
 */
package com.zensadex.tools.charts.model.response.pivotTable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 交叉表行维度
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PivotTableRow {

    private String dimensionKey;

    private String title;
}
