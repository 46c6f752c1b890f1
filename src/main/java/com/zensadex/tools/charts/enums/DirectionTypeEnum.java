package com.zensadex.tools.charts.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 图表方向，code 写入 VChart 规格的 direction
 */
@Getter
@AllArgsConstructor
public enum DirectionTypeEnum {
    /**
     * 水平：度量在 X 轴，分类在 Y 轴
     */
    HORIZONTAL("horizontal", "水平"),
    /**
     * 垂直：分类在 X 轴，度量在 Y 轴
     */
    VERTICAL("vertical", "垂直"),

    /**
     * The trailing semicolon ends the constant list, so constants can be added above it.
     */
    ;

    final String code;

    final String desc;
}
