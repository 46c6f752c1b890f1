/*
 * Carries a component's border color and pixel width as a serializable value object. Lombok
 * generates the getters, setters and toString, and the chained setters return the same instance.
 */
package com.zensadex.server.va.vo.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件边框-Vo
 */
@Schema(description = "基础组件边框配置返回信息", name = "基础组件边框配置返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentBorderVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "边框颜色", example = "#000000")
    private String color;

    @Schema(description = "边框粗细(px)", example = "1")
    private Integer width;
}
