/*
 * Dimension or measure role of a field, each paired with a direction string; getMdType maps the
 * type string back to a constant.
 */
package com.zensadex.tools.charts.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 维度度量类型
 *
 */
@Getter
@AllArgsConstructor
public enum MdTypeEnum {
    /**
     * 维度
     */
    DIMENSION("dimension", "vertical", "维度"),
    /**
     * 度量
     */
    MEASURE("measure", "horizontal", "度量"),

    ;

    final String type;

    final String direction;

    final String message;

    /**
     * 根据type获取MdTypeEnum
     */
    public static MdTypeEnum getMdType(String type) {
        for (MdTypeEnum mdTypeEnum : MdTypeEnum.values()) {
            // Exact, case-sensitive match. A null argument returns null instead of throwing.
            if (mdTypeEnum.getType().equals(type)) {
                return mdTypeEnum;
            }
        }
        return null;
    }

}
