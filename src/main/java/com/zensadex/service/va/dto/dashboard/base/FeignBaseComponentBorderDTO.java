/*
 * Holds a component's border colour and thickness in pixels as a serializable bean whose Lombok
 * setters return this for chaining. Both fields are boxed, so an unset value stays null.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 基础组件边框配置
 *
 */
@Schema(description = "基础组件边框配置", name = "基础组件边框配置")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentBorderDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "边框颜色", example = "#000000")
    private String color;

    /**
     * Thickness is in whole pixels.
     */
    @Schema(description = "边框粗细(px)", example = "1")
    private Integer width;

}
