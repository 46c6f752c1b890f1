/*
 * Classifies dashboard components as basic chart (0), intelligent chart (1) or base component (2).
 * These ids differ from ChartTemplateListTypeEnum, where basic is 1 and intelligent is 2.
 */
package com.zensadex.server.va.enums;

public enum DashboardComponentTypeEnum {

    BASIC_CHART(0, "常规图表"),

    INTELLIGENT_CHART(1, "智能图表"),

    BASE_COMPONENT(2, "基础组件");

    final int type;

    final String desc;

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    DashboardComponentTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
