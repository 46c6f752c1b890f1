/*
 * Carries the on/off switch and the two colours for a carousel's indicator dots; instances sit in
 * the indicators field of the component properties object. Each field is a boxed type, so null
 * means not set and is distinct from false. Setters return this for chaining, and toString builds
 * its text from the getters.
 */
package com.zensadex.server.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

/**
 *  轮播指示器配置类（轮播组件）。
 *
 *  @param show  是否显示指示点。
 *  @param activeColor  激活状态颜色。
 *  @param inactiveColor  非激活状态颜色。
 */
@Schema(description = "轮播指示器配置", name = "轮播指示器配置")
public class BaseComponentCarouselIndicatorDTO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 显示指示点开关
     */
    @Schema(description = "显示指示点开关", example = "true")
    private Boolean show;

    /**
     * 激活状态颜色
     */
    @Schema(description = "激活状态颜色", example = "#FF0000")
    private String activeColor;

    /**
     * 非激活状态颜色
     */
    @Schema(description = "非激活状态颜色", example = "#CCCCCC")
    private String inactiveColor;

    public Boolean getShow() {
        return show;
    }

    public String getActiveColor() {
        return activeColor;
    }

    public String getInactiveColor() {
        return inactiveColor;
    }

    /**
     * Null is accepted; no constraint on this class rejects a missing value, so readers must treat
     * null as unset rather than as false.
     */
    public BaseComponentCarouselIndicatorDTO setShow(Boolean show) {
        this.show = show;
        return this;
    }

    public BaseComponentCarouselIndicatorDTO setActiveColor(String activeColor) {
        this.activeColor = activeColor;
        return this;
    }

    /**
     * Colours are stored exactly as given: no format check applies, so #CCCCCC or any other string
     * is kept unchanged.
     */
    public BaseComponentCarouselIndicatorDTO setInactiveColor(String inactiveColor) {
        this.inactiveColor = inactiveColor;
        return this;
    }

    @Override
    public String toString() {
        return "BaseComponentCarouselIndicatorDTO(" +
                "show=" + getShow() +
                ", activeColor=" + getActiveColor() +
                ", inactiveColor=" + getInactiveColor() +
                ")";
    }
}
