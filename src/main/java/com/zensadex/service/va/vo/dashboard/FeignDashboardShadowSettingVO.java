/*
 * Holds a drop shadow as horizontal and vertical offsets, blur and spread in integer units, plus a
 * colour string, which is the same four-numbers-and-colour form as a CSS box-shadow. Boxed types
 * mean any part may be absent.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘阴影设置返回信息")
public class FeignDashboardShadowSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;
    @Schema(description = "水平偏移量 正值：阴影向右延伸 负值：阴影向左延伸", example = "1")
    private Integer x;

    @Schema(description = "垂直偏移量 正值：阴影向下延伸 负值：阴影向上延伸", example = "1")
    private Integer y;

    @Schema(description = "模糊半径（B） -值越大，阴影边缘越模糊（扩散范围更广） -值为 0：阴影边缘锐利")
    private Integer blur;

    @Schema(description = "扩展半径（S）-正值：阴影向四周扩展 -负值：阴影向内收缩", example = "1")
    private Integer spread;

    /**
     * Kept as a string, so no format check happens here; the rgba form carries its own alpha.
     */
    @Schema(description = "阴影颜色 rgba(0,0,0,0.5)", example = "rgba(0,0,0,0.5)")
    private String color;
}
