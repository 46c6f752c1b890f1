/*
 * Configures the carousel's indicator dots: a switch for showing them and the colours for the
 * active and inactive dots. Lombok generates the getters, the chaining setters and toString.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 轮播指示器配置
 *
 */
@Schema(description = "轮播指示器配置", name = "轮播指示器配置")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentCarouselIndicatorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so it has three states: true, false, and null when never set.
     */
    @Schema(description = "显示指示点开关", example = "true")
    private Boolean show;

    @Schema(description = "激活状态颜色", example = "#FF0000")
    private String activeColor;

    @Schema(description = "非激活状态颜色", example = "#CCCCCC")
    private String inactiveColor;
}
