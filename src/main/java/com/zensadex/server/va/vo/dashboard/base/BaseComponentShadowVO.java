/*
 * Carries a box shadow as pixel x and y offsets, blur and spread radii, and a color string such as
 * the rgba example. No field is validated, so any integer, including a negative offset, or null is
 * accepted.
 */
package com.zensadex.server.va.vo.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件阴影-Vo
 */
@Schema(description = "基础组件阴影配置返回信息", name = "基础组件阴影配置返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentShadowVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "水平偏移量(px)", example = "2")
    private Integer x;

    @Schema(description = "垂直偏移量(px)", example = "2")
    private Integer y;

    @Schema(description = "模糊半径(px)", example = "5")
    private Integer blur;

    @Schema(description = "扩展半径(px)", example = "1")
    private Integer spread;

    @Schema(description = "阴影颜色", example = "rgba(0,0,0,0.5)")
    private String color;


}
