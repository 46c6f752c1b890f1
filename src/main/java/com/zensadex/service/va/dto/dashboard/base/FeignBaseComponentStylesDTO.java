/*
 * Collects a component's visual styling in one flat bean, covering text formatting, alignment,
 * spacing, image fill, borders, corners and shadow. The border and shadow settings are held in
 * nested objects. Every field is a reference type, so fields that do not apply to a component can
 * stay null.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 基础组件样式配置
 *
 */
@Schema(description = "基础组件样式配置", name = "基础组件样式配置")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentStylesDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "边框设置")
    private FeignBaseComponentBorderDTO border;

    /**
     * Typed as Object so it can hold either a single radius or a four-corner list such as [0, 0,
     * 0, 0]. Callers must check the runtime type before reading it.
     */
    @Schema(description = "圆角(px)或四角分别设置", example = "[0, 0, 0, 0]")
    private Object borderRadius;

    @Schema(description = "阴影设置")
    private FeignBaseComponentShadowDTO shadow;

    @Schema(description = "文字颜色", example = "#333333")
    private String color;

    @Schema(description = "边框颜色", example = "#333333")
    private String borderColor;

    @Schema(description = "边框粗细(px)", example = "1")
    private Integer borderWidth;

    /**
     * This is an on/off switch rather than a CSS weight value, and true means bold.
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
     * The four values are in top, right, bottom, left order, so [10,10,10,10] pads every side by
     * ten pixels.
     */
    @Schema(description = "内边距[上,右,下,左]", example = "[10,10,10,10]")
    private List<Integer> padding;

    @Schema(description = "字体大小(px)", example = "0")
    private Integer fontSize;

    @Schema(description = "字间距(px)", example = "0")
    private Integer letterSpacing;

    @Schema(description = "超出截取开关", example = "true")
    private Boolean overflow;

    @Schema(description = "图片填充模式: cover/contain/stretch", example = "cover")
    private String fillMode;

    /**
     * According to the descriptions, fullRound switches on one radius for all corners, and this
     * field holds that radius's size.
     */
    @Schema(description = "统一圆角大小(px)", example = "0")
    private Integer fullRadiusSize;

    @Schema(description = "统一设置圆角开关", example = "false")
    private Boolean fullRound;

    @Schema(description = "显示边框开关", example = "false")
    private Boolean showBorder;

    @Schema(description = "是否设置圆角", example = "false")
    private Boolean showRadius;
}
