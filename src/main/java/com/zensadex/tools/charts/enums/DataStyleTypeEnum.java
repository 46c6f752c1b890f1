/*
 * Whether data is discrete or continuous, keyed by a lowercase string code with a Chinese
 * description.
 */
package com.zensadex.tools.charts.enums;

public enum DataStyleTypeEnum {

    DISCRETE("discrete", "离散"),

    CONTINUOUS("continuous", "连续");

    final String code;

    final String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    DataStyleTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
