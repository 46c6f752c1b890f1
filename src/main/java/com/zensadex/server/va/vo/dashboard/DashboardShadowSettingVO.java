/*
 * Describes one dashboard shadow as horizontal and vertical offsets, blur radius, spread radius
 * and colour, the same parts a CSS box-shadow value has. Every field is a wrapper type, so any of
 * them may be null.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Setters return this, so a shadow can be built in one chain, for example new
 * DashboardShadowSettingVO().setX(1).setY(1).setBlur(0).setColor("rgba(0,0,0,0.5)").
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘阴影设置返回信息")
public class DashboardShadowSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     *  水平偏移量 正值：阴影向右延伸 负值：阴影向左延伸
     */
    @Schema(description = "水平偏移量 正值：阴影向右延伸 负值：阴影向左延伸",example = "1")
    private Integer x;

    /**
     *  垂直偏移量 正值：阴影向下延伸 负值：阴影向上延伸
     */
    @Schema(description = "垂直偏移量 正值：阴影向下延伸 负值：阴影向上延伸",example = "1")
    private Integer y;

    /**
     *  模糊半径（B） -值越大，阴影边缘越模糊（扩散范围更广）-值为 0：阴影边缘锐利
     */
    @Schema(description = "模糊半径（B） -值越大，阴影边缘越模糊（扩散范围更广） -值为 0：阴影边缘锐利")
    private Integer blur;

    /**
     *  扩展半径（S）-正值：阴影向四周扩展 -负值：阴影向内收缩
     */
    @Schema(description = "扩展半径（S）-正值：阴影向四周扩展 -负值：阴影向内收缩",example = "1")
    private Integer spread;

    /**
     * 阴影颜色  rgba(0,0,0,0.5)
     */
    @Schema(description = "阴影颜色 rgba(0,0,0,0.5)",example = "rgba(0,0,0,0.5)")
    private String color;



}
