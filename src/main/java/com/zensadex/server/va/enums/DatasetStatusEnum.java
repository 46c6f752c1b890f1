/*
 * Holds a dataset's publish status, 0 for pending and 1 for published, and turns a stored status
 * into its display text.
 */
package com.zensadex.server.va.enums;

/**
 * 数据集状态枚举
 */
public enum DatasetStatusEnum {

    /**
     * 待发布
     */
    NO_PUBLISH(0, "待发布"),

    /**
     * 已发布
     */
    PUBLISH(1, "已发布");


    final int status;

    final String desc;

    /**
     * Returns the description of the matching status, or an empty string for any other value. For
     * example, 1 gives the published text and 2 gives an empty string.
     */
    public static String getDatasetStatusDesc(int status) {
        for (DatasetStatusEnum value : DatasetStatusEnum.values()) {
            if (value.status == status) {
                return value.getDesc();
            }
        }
        return "";
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    DatasetStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }
}
