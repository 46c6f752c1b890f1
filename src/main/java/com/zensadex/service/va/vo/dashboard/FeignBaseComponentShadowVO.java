/*
 * Serializable, chainable bean for a component shadow with horizontal and vertical offsets, blur
 * and spread radii in pixels, and a color; no constraints are declared, so nulls pass.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件阴影配置返回信息
 *
 */
@Schema(description = "基础组件阴影配置返回信息", name = "基础组件阴影配置返回信息")
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class FeignBaseComponentShadowVO implements Serializable {
    //序列化版本号
    @Serial private static final long serialVersionUID = 1L;


    /**
     * Offsets are signed integers, so negative values are stored as given.
     */
    @Schema(description = "水平偏移量(px)", example = "2")
    private Integer x;

    @Schema(description = "垂直偏移量(px)", example = "2")
    private Integer y;

    @Schema(description = "模糊半径(px)", example = "5")
    private Integer blur;

    @Schema(description = "扩展半径(px)", example = "1")
    private Integer spread;

    /**
     * Color is free text; the rgba example is not enforced.
     */
    @Schema(description = "阴影颜色", example = "rgba(0,0,0,0.5)")
    private String color;

}
