/*
 * Holds a component's border colour and pixel width as a serializable value object that the styles
 * settings nest. Setters return the same instance so calls can be chained, and toString reads
 * through the getters, so unset fields print as null.
 */
package com.zensadex.server.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

/*
 * 基础组件边框配置实体类（用于存储组件的边框样式配置）
 *
 *  @param color  边框颜色。
 *  @param width  边框粗细(px)。
 */
@Schema(description = "基础组件边框配置", name = "基础组件边框配置")
public class BaseComponentBorderDTO implements Serializable {
    /**
     * The serialVersionUID is fixed at 1, so Java serialization still accepts older streams after
     * fields are added or removed.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 边框颜色
     */
    @Schema(description = "边框颜色", example = "#000000")
    private String color;

    /**
     * 边框粗细
     */
    @Schema(description = "边框粗细(px)", example = "1")
    private Integer width;

    public String getColor() {
        return color;
    }

    public Integer getWidth() {
        return width;
    }

    public BaseComponentBorderDTO setColor(String color) {
        this.color = color;
        return this;
    }

    public BaseComponentBorderDTO setWidth(Integer width) {
        this.width = width;
        return this;
    }

    @Override
    public String toString() {
        return "BaseComponentBorderDTO(" +
                "color=" + getColor() +
                ", width=" + getWidth() +
                ")";
    }
}
