/*
 * One scored candidate chart. The measure alias is filled only when the match belongs to a single
 * measure.
 */
package com.zensadex.tools.charts.model.response;

import com.zensadex.tools.charts.enums.BasicChartTypeEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一个匹配到的图表
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MatchChart {

    private BasicChartTypeEnum chartType;

    /**
     * 度量字段别名，整体推荐时为 null
     */
    private String field;

    private Float score;
}
