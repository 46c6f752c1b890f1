/*
 * One row or column dimension of a faceted chart: its record key and display title.
 */
package com.zensadex.tools.charts.model.response.faceted;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分面图的行/列维度
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DimensionConfig {

    private String dimensionKey;

    private String title;
}
