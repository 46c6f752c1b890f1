/*
 * Contract for a chart type, exposing its Integer id, short remark and functional description of
 * what the chart supports.
 */
package com.zensadex.server.va.enums;

/**
 * 图表类型
 */
public interface ChartType {

    Integer getType();

    String getRemark();

    String getFunctionalDesc();

}
