/*
 * Serializable, chainable bean configuring carousel indicator dots: a visibility switch plus
 * colors for active and inactive dots; no field is validated.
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
 * 轮播指示器配置返回信息
 *
 */
@Schema(description = "轮播指示器配置返回信息", name = "轮播指示器配置返回信息")
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class FeignBaseComponentCarouselIndicatorVO implements Serializable {
    //序列化版本号
    @Serial private static final long serialVersionUID = 1L;


    /**
     * Boxed Boolean, so null is possible and is distinct from false.
     */
    @Schema(description = "显示指示点开关", example = "true")
    private Boolean show;

    /**
     * Color strings are stored as given, with no format check.
     */
    @Schema(description = "激活状态颜色", example = "#FF0000")
    private String activeColor;

    @Schema(description = "非激活状态颜色", example = "#CCCCCC")
    private String inactiveColor;

}
