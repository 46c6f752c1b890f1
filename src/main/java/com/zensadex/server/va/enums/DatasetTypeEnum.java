/*
 * Distinguishes SQL datasets (0) from canvas datasets (1) and resolves a stored int to one of
 * them.
 */
package com.zensadex.server.va.enums;

/**
 * 数据集类型枚举
 */
public enum DatasetTypeEnum {

    /**
     * sql数据集
     */
    SQL(0, "SQL数据集"),

    /**
     * 画布数据集
     */
    CANVAS(1, "画布数据集");

    final int value;

    final String desc;

    /**
     * Falls back to CANVAS instead of failing, so getDatasetType(5) returns CANVAS. An unmatched
     * value therefore cannot be told apart from a real canvas id.
     */
    public static DatasetTypeEnum getDatasetType(int value) {
        for (DatasetTypeEnum type : DatasetTypeEnum.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DatasetTypeEnum.CANVAS;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    DatasetTypeEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
