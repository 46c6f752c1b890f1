/*
 * Holds a carousel's indicator-dot settings: a show toggle plus the active and inactive colors.
 * The chained setters return this, so all three can be set in one expression. No field carries a
 * validation constraint, so any of them may be null.
 */
package com.zensadex.server.va.vo.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件轮播图指示器-Vo
 */
@Schema(description = "轮播指示器配置返回信息", name = "轮播指示器配置返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentCarouselIndicatorVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "显示指示点开关", example = "true")
    private Boolean show;

    @Schema(description = "激活状态颜色", example = "#FF0000")
    private String activeColor;

    @Schema(description = "非激活状态颜色", example = "#CCCCCC")
    private String inactiveColor;


}
