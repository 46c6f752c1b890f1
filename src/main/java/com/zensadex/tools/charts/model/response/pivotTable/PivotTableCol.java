/*
 * One column dimension of a pivot table: the record key it reads and its title.
 */
package com.zensadex.tools.charts.model.response.pivotTable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 交叉表列维度
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PivotTableCol {

    private String dimensionKey;

    private String title;
}
