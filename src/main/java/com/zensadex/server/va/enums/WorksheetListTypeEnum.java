/*
 * Numeric worksheet list kinds with a lookup that turns an integer code back into a constant,
 * falling back to UNKNOWN.
 */
package com.zensadex.server.va.enums;

import lombok.Getter;

@Getter
public enum WorksheetListTypeEnum {

    /**
     * 分组/工作表列表
     */
    FOLD_AND_WORKSHEET(1, "分组/工作表列表"),

    UNKNOWN(-1, "未知类型");

    final int type;

    final String desc;

    /**
     * Scans constants in declaration order by exact int match, so 1 yields FOLD_AND_WORKSHEET, -1
     * and any unlisted number yield UNKNOWN.
     */
    public static WorksheetListTypeEnum getByType(int type) {
        for (WorksheetListTypeEnum wsListTypeEnum : values()) {
            if (wsListTypeEnum.type == type) {
                return wsListTypeEnum;
            }
        }
        return UNKNOWN;
    }

    WorksheetListTypeEnum(final int type, final String desc) {
        this.type = type;
        this.desc = desc;
    }
}
