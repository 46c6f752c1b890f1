/*
 * Names the dataset list views by int id: groups with datasets (1), a flat dataset list (2), and
 * UNKNOWN (-1) for anything else.
 */
package com.zensadex.server.va.enums;

public enum DatasetListTypeEnum {

    /**
     * 菜单列表
     */
    FOLD_AND_DATASET(1, "分组/数据集列表"),

    /**
     * 列表
     */
    DATASET(2, "数据集列表"),

    UNKNOWN(-1, "未知类型");

    final int type;

    final String desc;

    /**
     * Returns the first constant whose id matches, falling back to UNKNOWN. For example,
     * getByType(2) gives DATASET and getByType(7) gives UNKNOWN, so the result is never null.
     */
    public static DatasetListTypeEnum getByType(int type) {
        for (DatasetListTypeEnum dsListTypeEnum : DatasetListTypeEnum.values()) {
            if (dsListTypeEnum.type == type) {
                return dsListTypeEnum;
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

    DatasetListTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
