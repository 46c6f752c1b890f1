/*
 * Collects the visual style options of a component: text formatting toggles and alignment,
 * padding, font size, image fill mode and corner radius. A border can be given two ways, as a
 * nested border object or as the flat color and width fields. Only border and shadow carry an
 * annotation beyond the schema, @FastFailValid; every other field is unconstrained.
 */
package com.zensadex.server.va.vo.dashboard.base;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件样式
 */
@Schema(description = "基础组件样式配置返回信息", name = "基础组件样式配置返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentStylesVO implements Serializable {
    private static final long serialVersionUID = 1L;


    @FastFailValid
    @Schema(description = "边框设置")

    private BaseComponentBorderVO border;

    /**
     * Typed as Object so the value can be either a single number or a list like the four-corner
     * example. Readers must check its runtime type before using it.
     */
    @Schema(description = "圆角(px)或四角分别设置", example = "[0, 0, 0, 0]")

    private Object borderRadius;

    @FastFailValid
    @Schema(description = "阴影设置")

    private BaseComponentShadowVO shadow;

    @Schema(description = "文字颜色", example = "#333333")

    private String color;


    @Schema(description = "边框颜色", example = "#333333")

    private String borderColor;

    @Schema(description = "边框粗细(px)", example = "1")

    private Integer borderWidth;

    /**
     * These toggles are Boolean rather than boolean, so an absent value stays null instead of
     * false. Code that unboxes them must handle null.
     */
    @Schema(description = "粗体开关", example = "false")
    private Boolean fontWeight;

    @Schema(description = "删除线开关", example = "false")
    private Boolean lineThrough;

    @Schema(description = "斜体开关", example = "false")
    private Boolean italic;

    @Schema(description = "下划线开关", example = "false")
    private Boolean underline;

    @Schema(description = "横向对齐: left/center/right/justify", example = "left")
    private String textAlign;

    @Schema(description = "垂直对齐: flex-start/center/flex-end", example = "center")
    private String alignItems;

    @Schema(description = "排版方向: none/vertical-rl", example = "none")
    private String writingMode;

    /**
     * The order is top, right, bottom, left. The list length is not checked, so fewer or more than
     * four entries are accepted.
     */
    @Schema(description = "内边距[上,右,下,左]", example = "[10,10,10,10]")
    private List<Integer> padding;

    @Schema(description = "字间距(px)", example = "0")
    private Integer letterSpacing;

    @Schema(description = "字体大小(px)", example = "0")
    private Integer fontSize;

    @Schema(description = "超出截取开关", example = "true")
    private Boolean overflow;

    @Schema(description = "图片填充模式: cover/contain/stretch", example = "cover")
    private String fillMode;

    @Schema(description = "统一圆角大小(px)", example = "0")
    private Integer fullRadiusSize;

    @Schema(description = "统一设置圆角开关", example = "false")
    private Boolean fullRound;

    @Schema(description = "显示边框开关", example = "false")
    private Boolean showBorder;

    @Schema(description = "是否设置圆角", example = "false")
    private Boolean showRadius;


}
