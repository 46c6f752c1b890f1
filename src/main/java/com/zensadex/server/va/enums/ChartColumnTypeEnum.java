/*
 * Tags the role a chart column plays: Y axis (0), X axis (1) or series category field (2). The
 * lone semicolon after the last constant lets new entries be appended.
 */
package com.zensadex.server.va.enums;

public enum ChartColumnTypeEnum {

    Y_AXIS(0, "Y轴"),

    X_AXIS(1, "X轴"),

    SERIES_TYPE(2, "分类字段"),

    ;

    private final Integer code;

    private final String desc;

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    ChartColumnTypeEnum(Integer code, String desc) {
        this.code = code;

        this.desc = desc;
    }
}
