/*
 * Describes a component's drop shadow as horizontal and vertical pixel offsets, blur and spread
 * radii, and a colour string. These are the same parts as a CSS box-shadow value.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 基础组件阴影配置
 *
 */
@Schema(description = "基础组件阴影配置", name = "基础组件阴影配置")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentShadowDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Offsets are integers in pixels, so the example values of 2 and 2 move the shadow two pixels
     * along each axis.
     */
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
