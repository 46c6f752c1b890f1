/*
 * Maps each mark code to the chart types it permits. getMarkType falls back to AUTO, whose set
 * holds every BasicChartTypeEnum constant, so an unset or unknown mark never narrows the choice.
 * Codes match the values the front end sends back as markType.
 */
package com.zensadex.tools.charts.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 度量的标记类型（用哪种图形画该度量）。code 作为可选标记类型返回前端，前端选中后原样回传为
 * markType；chartTypes 为该标记类型下可以推荐的图表类型。
 */
@Getter
@AllArgsConstructor
public enum MarkTypeEnum {
    /**
     * 自动：不限制图表类型
     */
    AUTO("auto", "自动", EnumSet.allOf(BasicChartTypeEnum.class)),
    /**
     * BAR permits both vertical and horizontal bars, just as RANGE_COLUMN permits both range
     * types.
     */
    BAR("bar", "条形", EnumSet.of(BasicChartTypeEnum.BAR_CHART, BasicChartTypeEnum.HORIZONTAL_BAR_CHART)),
    LINE("line", "折线", EnumSet.of(BasicChartTypeEnum.DISCRETE_LINE_CHART)),
    AREA("area", "面积", EnumSet.of(BasicChartTypeEnum.DISCRETE_STACKED_AREA_CHART)),
    PIE("pie", "饼图", EnumSet.of(BasicChartTypeEnum.PIE_CHART)),
    ROSE("rose", "玫瑰", EnumSet.of(BasicChartTypeEnum.ROSE_CHART)),
    RADAR("radar", "雷达", EnumSet.of(BasicChartTypeEnum.RADAR_CHART)),
    SCATTER("scatter", "散点", EnumSet.of(BasicChartTypeEnum.SCATTER_CHART)),
    WORD_CLOUD("wordCloud", "词云", EnumSet.of(BasicChartTypeEnum.WORD_CLOUD_CHART)),
    RANGE_COLUMN("rangeColumn", "区间", EnumSet.of(BasicChartTypeEnum.RANGE_COLUMN_CHART, BasicChartTypeEnum.RANGE_BAR_CHART)),

    ;

    final String code;

    final String message;

    /**
     * EnumSet keeps its members in enum declaration order.
     */
    final Collection<BasicChartTypeEnum> chartTypes;

    /**
     * 根据 code 获取标记类型；未设置或未知的标记类型按自动处理
     */
    public static MarkTypeEnum getMarkType(String code) {
        // Matching is exact and equals runs on the constant's code, so both null and "Bar" reach
        // the AUTO fallback.
        for (MarkTypeEnum markTypeEnum : MarkTypeEnum.values()) {
            if (markTypeEnum.getCode().equals(code)) {
                return markTypeEnum;
            }
        }
        return AUTO;
    }
}
