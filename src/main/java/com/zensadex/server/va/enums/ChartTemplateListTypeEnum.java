/*
 * Selects which chart template list to use, basic (1) or intelligent analysis (2), and maps any
 * other id to UNKNOWN.
 */
package com.zensadex.server.va.enums;

public enum ChartTemplateListTypeEnum {


    BASIC_CHART(1, "基础图表"),

    INTELLIGENT_CHART(2, "智能分析图表"),

    UNKNOWN(-1, "未知类型");

    /**
     * Compares with equals on each constant's Integer, so a null argument matches nothing and
     * yields UNKNOWN. An id of -1 matches UNKNOWN itself, and 3 falls through to UNKNOWN.
     */
    public static ChartTemplateListTypeEnum getByType(Integer type) {
        for (ChartTemplateListTypeEnum value : ChartTemplateListTypeEnum.values()) {
            if (value.getType().equals(type)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    final Integer type;

    final String remark;

    public Integer getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    ChartTemplateListTypeEnum(Integer type, String remark) {
        this.type = type;
        this.remark = remark;
    }
}
