/*
 * Names the dashboard list views by int id. There is one real view, groups with dashboards (1),
 * and UNKNOWN (-1) serves as the fallback for unrecognized ids.
 */
package com.zensadex.server.va.enums;

/**
 * @Description: 仪表盘列表类型enum
 */
public enum DashboardListTypeEnum {

    /**
     * 仪表盘列表
     */
    FOLD_AND_DASHBOARD(1, "分组/仪表盘列表"),

    UNKNOWN(-1, "未知类型");

    private final int type;

    private final String desc;

    /**
     * 根据类型获取列表类型
     *
     * @param type 类型
     * @return 对应的列表类型，如果类型未知则返回 UNKNOWN
     */
    public static DashboardListTypeEnum getByType(int type) {
        // UNKNOWN is part of values(), so getByType(-1) returns it through the loop, while
        // getByType(2) reaches it through the final return. Both give the same constant, and the
        // result is never null.
        for (DashboardListTypeEnum wsListTypeEnum : DashboardListTypeEnum.values()) {
            if (wsListTypeEnum.type == type) {
                return wsListTypeEnum;

            }
        }

        return UNKNOWN;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    DashboardListTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
