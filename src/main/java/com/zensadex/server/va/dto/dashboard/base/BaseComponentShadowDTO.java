/*
 * Holds a component's shadow settings: horizontal and vertical offset, blur and spread as pixel
 * integers, plus a colour string, nested under the styles object. No constraint limits the
 * numbers, so negative offsets and null values are kept unchanged. Setters return this for
 * chaining, and toString reads each field through its getter.
 */
package com.zensadex.server.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

/*
 * 基础组件阴影配置实体类（用于存储组件的阴影样式配置）
 *
 *  @param x  水平偏移量。
 *  @param y  垂直偏移量。
 *  @param blur  模糊半径。
 *  @param spread  阴影扩展半径。
 *  @param color  阴影颜色。
 */
@Schema(description = "基础组件阴影配置", name = "基础组件阴影配置")
public class BaseComponentShadowDTO implements Serializable {
    /**
     * An explicit version id of 1 keeps serialized forms compatible when fields change.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 水平偏移量
     */
    @Schema(description = "水平偏移量(px)", example = "2")
    private Integer x;

    /**
     * 垂直偏移量
     */
    @Schema(description = "垂直偏移量(px)", example = "2")
    private Integer y;

    /**
     * 模糊半径
     */
    @Schema(description = "模糊半径(px)", example = "5")
    private Integer blur;

    /**
     * 阴影扩展半径
     */
    @Schema(description = "扩展半径(px)", example = "1")
    private Integer spread;

    /**
     * 阴影颜色
     */
    @Schema(description = "阴影颜色", example = "rgba(0,0,0,0.5)")
    private String color;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getBlur() {
        return blur;
    }

    public Integer getSpread() {
        return spread;
    }

    public String getColor() {
        return color;
    }

    /**
     * Positive or negative values are stored unchanged; null leaves the offset unset rather than
     * zero.
     */
    public BaseComponentShadowDTO setX(Integer x) {
        this.x = x;
        return this;
    }

    public BaseComponentShadowDTO setY(Integer y) {
        this.y = y;
        return this;
    }

    public BaseComponentShadowDTO setBlur(Integer blur) {
        this.blur = blur;
        return this;
    }

    public BaseComponentShadowDTO setSpread(Integer spread) {
        this.spread = spread;
        return this;
    }

    /**
     * The colour is free text, so hex such as #000000 and rgba(0,0,0,0.5) forms are both kept as
     * given.
     */
    public BaseComponentShadowDTO setColor(String color) {
        this.color = color;
        return this;
    }

    @Override
    public String toString() {
        return "BaseComponentShadowDTO(" +
                "x=" + getX() +
                ", y=" + getY() +
                ", blur=" + getBlur() +
                ", spread=" + getSpread() +
                ", color=" + getColor() +
                ")";
    }
}
