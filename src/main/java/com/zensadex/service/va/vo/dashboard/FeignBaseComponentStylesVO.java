/*
 * Holds one component's visual style settings as plain data: text toggles and sizes, alignment
 * keywords, padding, border, corner radius, shadow and image fill mode. Every field uses a wrapper
 * type, so null means the setting was not supplied, which is different from false or 0. The
 * setters return the instance for chaining and do no checking. The Lombok getters feed toString.
 * The nested border and shadow objects carry the FastFailValid marker, and the plain-value fields
 * do not.
 */
package com.zensadex.service.va.vo.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.io.Serializable;
import java.util.List;

/**
 * 基础组件样式配置返回信息
 */
@Schema(description = "基础组件样式配置返回信息", name = "基础组件样式配置返回信息")
public class FeignBaseComponentStylesVO implements Serializable {

    /**
     * Kept at 1 so serialized instances stay readable by builds with the same value; changing it
     * makes older serialized streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 边框设置
     */
    @Getter
    @Schema(description = "边框设置")
    @FastFailValid
    private FeignBaseComponentBorderVO border;

    /**
     * 圆角
     */
    @Getter
    @Schema(description = "圆角(px)或四角分别设置", example = "[0, 0, 0, 0]")
    private Object borderRadius;

    /**
     * 阴影设置
     */
    @Getter
    @Schema(description = "阴影设置")
    @FastFailValid
    private FeignBaseComponentShadowVO shadow;

    /**
     * 文字颜色
     */
    @Getter
    @Schema(description = "文字颜色", example = "#333333")
    private String color;

    /**
     * 边框颜色
     */
    @Getter
    @Schema(description = "边框颜色", example = "#333333")
    private String borderColor;

    /**
     * 边框粗细
     */
    @Getter
    @Schema(description = "边框粗细(px)", example = "1")
    private Integer borderWidth;

    /**
     * 粗体开关
     */
    @Getter
    @Schema(description = "粗体开关", example = "false")
    private Boolean fontWeight;

    /**
     * 删除线开关
     */
    @Getter
    @Schema(description = "删除线开关", example = "false")
    private Boolean lineThrough;

    /**
     * 斜体开关
     */
    @Getter
    @Schema(description = "斜体开关", example = "false")
    private Boolean italic;

    /**
     * 下划线开关
     */
    @Getter
    @Schema(description = "下划线开关", example = "false")
    private Boolean underline;

    /**
     * 横向对齐
     */
    @Getter
    @Schema(description = "横向对齐: left/center/right/justify", example = "left")
    private String textAlign;

    /**
     * 垂直对齐
     */
    @Getter
    @Schema(description = "垂直对齐: flex-start/center/flex-end", example = "center")
    private String alignItems;

    /**
     * 排版方向
     */
    @Getter
    @Schema(description = "排版方向: none/vertical-rl", example = "none")
    private String writingMode;

    /**
     * 内边距
     */
    @Getter
    @Schema(description = "内边距[上,右,下,左]", example = "[10,10,10,10]")
    private List<Integer> padding;

    /**
     * 间距
     */
    @Getter
    @Schema(description = "字间距(px)", example = "0")
    private Integer letterSpacing;

    /**
     * 字体大小
     */
    @Getter
    @Schema(description = "字体大小(px)", example = "0")
    private Integer fontSize;

    /**
     * 超出截取
     */
    @Getter
    @Schema(description = "超出截取开关", example = "true")
    private Boolean overflow;

    /**
     * 图片填充
     */
    @Getter
    @Schema(description = "图片填充模式: cover/contain/stretch", example = "cover")
    private String fillMode;

    /**
     * 圆角大小
     */
    @Getter
    @Schema(description = "统一圆角大小(px)", example = "0")
    private Integer fullRadiusSize;

    /**
     * 统一圆角
     */
    @Getter
    @Schema(description = "统一设置圆角开关", example = "false")
    private Boolean fullRound;

    /**
     * 是否显示边框
     */
    @Getter
    @Schema(description = "显示边框开关", example = "false")
    private Boolean showBorder;

    /**
     * 是否设置圆角
     */
    @Getter
    @Schema(description = "是否设置圆角", example = "false")
    private Boolean showRadius;

    /**
     * Each setter here only assigns and returns this, so a style can be built in one expression,
     * e.g. new FeignBaseComponentStylesVO().setColor("#333333").setFontSize(14); arguments are
     * stored as given, not copied or checked.
     */
    public FeignBaseComponentStylesVO setBorder(FeignBaseComponentBorderVO border) {
        this.border = border;
        return this;
    }

    /**
     * Typed Object because the value may be a single pixel number or a per-corner list such as [0,
     * 0, 0, 0]; whatever is passed is stored unchanged, so readers must test its runtime type
     * before using it.
     */
    public FeignBaseComponentStylesVO setBorderRadius(Object borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    public FeignBaseComponentStylesVO setShadow(FeignBaseComponentShadowVO shadow) {
        this.shadow = shadow;
        return this;
    }

    public FeignBaseComponentStylesVO setColor(String color) {
        this.color = color;
        return this;
    }

    public FeignBaseComponentStylesVO setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public FeignBaseComponentStylesVO setBorderWidth(Integer borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    /**
     * Stores a bold on/off flag rather than a numeric weight; null leaves bold unset, distinct
     * from false.
     */
    public FeignBaseComponentStylesVO setFontWeight(Boolean fontWeight) {
        this.fontWeight = fontWeight;
        return this;
    }

    public FeignBaseComponentStylesVO setLineThrough(Boolean lineThrough) {
        this.lineThrough = lineThrough;
        return this;
    }

    public FeignBaseComponentStylesVO setItalic(Boolean italic) {
        this.italic = italic;
        return this;
    }

    public FeignBaseComponentStylesVO setUnderline(Boolean underline) {
        this.underline = underline;
        return this;
    }

    /**
     * Takes any string; the keywords left, center, right or justify are listed only in the schema
     * text, so other text is kept as is.
     */
    public FeignBaseComponentStylesVO setTextAlign(String textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    /**
     * Expects flex-start, center or flex-end, the CSS flex alignment keywords; any string is
     * stored.
     */
    public FeignBaseComponentStylesVO setAlignItems(String alignItems) {
        this.alignItems = alignItems;
        return this;
    }

    public FeignBaseComponentStylesVO setWritingMode(String writingMode) {
        this.writingMode = writingMode;
        return this;
    }

    /**
     * Expects four pixel values in top, right, bottom, left order, e.g. [10, 10, 10, 10]; the
     * caller's list reference is stored, so later changes to it show through, and a shorter or
     * null list reaches consumers unchanged.
     */
    public FeignBaseComponentStylesVO setPadding(List<Integer> padding) {
        this.padding = padding;
        return this;
    }

    public FeignBaseComponentStylesVO setLetterSpacing(Integer letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    public FeignBaseComponentStylesVO setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * An on/off toggle for clipping content that exceeds the box, not a CSS overflow keyword.
     */
    public FeignBaseComponentStylesVO setOverflow(Boolean overflow) {
        this.overflow = overflow;
        return this;
    }

    /**
     * Expects cover, contain or stretch for how an image fills the component; stored without
     * checking.
     */
    public FeignBaseComponentStylesVO setFillMode(String fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    /**
     * Pairs with setFullRound as the single size for uniform corners; the class keeps it beside
     * borderRadius without reconciling the two, so consumers decide which applies.
     */
    public FeignBaseComponentStylesVO setFullRadiusSize(Integer fullRadiusSize) {
        this.fullRadiusSize = fullRadiusSize;
        return this;
    }

    public FeignBaseComponentStylesVO setFullRound(Boolean fullRound) {
        this.fullRound = fullRound;
        return this;
    }

    /**
     * Border visibility flag held apart from border, borderColor and borderWidth; setting those
     * leaves this flag untouched.
     */
    public FeignBaseComponentStylesVO setShowBorder(Boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    public FeignBaseComponentStylesVO setShowRadius(Boolean showRadius) {
        this.showRadius = showRadius;
        return this;
    }

    @Override
    public String toString() {
        // Builds the text from the getters in declaration order; nested border and shadow print
        // through their own toString, and unset fields appear as null.
        return "FeignBaseComponentStylesVO(border=" + this.getBorder() +
            ", borderRadius=" + this.getBorderRadius() +
            ", shadow=" + this.getShadow() +
            ", color=" + this.getColor() +
            ", borderColor=" + this.getBorderColor() +
            ", borderWidth=" + this.getBorderWidth() +
            ", fontWeight=" + this.getFontWeight() +
            ", lineThrough=" + this.getLineThrough() +
            ", italic=" + this.getItalic() +
            ", underline=" + this.getUnderline() +
            ", textAlign=" + this.getTextAlign() +
            ", alignItems=" + this.getAlignItems() +
            ", writingMode=" + this.getWritingMode() +
            ", padding=" + this.getPadding() +
            ", letterSpacing=" + this.getLetterSpacing() +
            ", fontSize=" + this.getFontSize() +
            ", overflow=" + this.getOverflow() +
            ", fillMode=" + this.getFillMode() +
            ", fullRadiusSize=" + this.getFullRadiusSize() +
            ", fullRound=" + this.getFullRound() +
            ", showBorder=" + this.getShowBorder() +
            ", showRadius=" + this.getShowRadius() + ")";
    }
}
