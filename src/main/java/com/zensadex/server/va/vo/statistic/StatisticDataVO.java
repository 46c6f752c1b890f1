/*
 * Response object that groups four category totals, for data sources, datasets, worksheets and
 * dashboards, each held as a StatisticIndicatorVO. Lombok supplies getters, setters that return
 * this for chaining, and toString.
 */
package com.zensadex.server.va.vo.statistic;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 数据统计数据返回信息
 *
 */
@Schema(description = "统计数据返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class StatisticDataVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each of the four starts as null until a setter fills it, and nothing here defaults it to
     * zero.
     */
    @Schema(description = "数据源统计信息")
    private StatisticIndicatorVO datasource;

    @Schema(description = "数据集统计信息")
    private StatisticIndicatorVO dataset;

    @Schema(description = "工作表统计信息")
    private StatisticIndicatorVO worksheet;

    @Schema(description = "仪表盘统计信息")
    private StatisticIndicatorVO dashboard;
}
