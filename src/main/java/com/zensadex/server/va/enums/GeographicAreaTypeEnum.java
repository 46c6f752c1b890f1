/*
 * Maps geographic levels, from country down to district, to integer codes, and resolves a code
 * back to its level.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 地理区域类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum GeographicAreaTypeEnum {

    /**
     * 国家
     */
    COUNTRY(0, "国家"),
    /**
     * 省份
     */
    PROVINCE(1, "省份"),
    /**
     * 城市
     */
    CITY(2, "城市"),
    /**
     * 区/县
     */
    DISTRICT(3, "区/县"),

    /**
     * 未知
     */
    UNKNOWN(-1, "未知");

    final int type;

    final String desc;

    /**
     * 根据类型值获取对应的枚举实例
     *
     * @param type 类型码
     * @return 对应的枚举实例，如果找不到返回UNKNOWN
     */
    public static GeographicAreaTypeEnum getByType(Integer type) {
        // Scans the constants in declaration order and returns the first whose code matches, so
        // getByType(2) yields CITY, while getByType(7) falls through to UNKNOWN.
        for (GeographicAreaTypeEnum geographicAreaTypeEnum : values()) {
            // The Integer argument is unboxed for the int comparison, so passing null throws
            // NullPointerException instead of returning UNKNOWN.
            if (geographicAreaTypeEnum.getType() == type) {
                return geographicAreaTypeEnum;
            }
        }

        return UNKNOWN;
    }
}
