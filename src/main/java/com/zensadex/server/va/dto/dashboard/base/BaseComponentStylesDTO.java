/*
 * Collects a component's visual settings: nested border and shadow objects, a corner radius that
 * may be a number or a list, text colour and decoration switches, alignment, writing mode,
 * padding, font size, letter spacing, overflow, image fill mode, and radius and border switches.
 * The content DTO refers to it in its styles field, which it requires to be present. Apart from
 * the @FastFailValid marks on border and shadow, no field carries a constraint, so any string,
 * integer or null is stored as given. Setters return this so calls can be chained, and toString
 * prints every field through its getter.
 */
package com.zensadex.server.va.dto.dashboard.base;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 基础组件样式配置实体类（用于存储基础组件的样式配置）。
 *
 * @param border 边框配置设置：颜色、粗细。
 * @param borderRadius 圆角半径px(number型) 或者 圆角分别设置(array型)。
 * @param shadow 阴影设置。
 * @param color 字体颜色，同html color属性。
 * @param borderColor 边框颜色，同html border-color属性。
 * @param borderWidth 边框宽度，同html border-width属性。
 * @param fontWeight 字体粗体，值为true、false。
 * @param lineThrough 字体删除线，同text-decoration:line-through，值为true、false。
 * @param italic 字体样式是否是斜体，同font-style:italic，值为true、false。
 * @param underline 字体下划线，值为true、false。
 * @param textAlign 水平对齐，取值： left、center、right、justify。
 * @param alignItems 垂直对齐，取值： flex-start、center、flex-end。
 * @param writingMode 文字竖排，取值：none、vertical-rl。
 * @param padding 内边距[上,右,下,左]。
 * @param fontSize 字号，同html font-size。
 * @param letterSpacing 字间距，同html letter-spacing。
 * @param overflow 超出区域截取：  开/关。
 * @param fillMode 填充模式，图片填充模式可选：cover、contain、stretch。
 * @param fullRadiusSize 统一的圆角大小。
 * @param fullRound 是否统一设置圆角，值为true、false。
 * @param showBorder 是否显示边框，值为true、false。
 * @param showRadius 是否设置圆角，值为true、false。
 */
@Schema(description = "基础组件样式配置", name = "基础组件样式配置")
public class BaseComponentStylesDTO implements Serializable {
    /**
     * The version id is fixed at 1, which keeps this class's serialized form compatible across
     * field changes.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 边框设置
     */
    @Schema(description = "边框设置")
    @FastFailValid
    private BaseComponentBorderDTO border;

    /**
     * 圆角设置
     */
    @Schema(description = "圆角(px)或四角分别设置", example = "[0, 0, 0, 0]")
    private Object borderRadius;

    /**
     * 阴影设置
     */
    @Schema(description = "阴影设置")
    @FastFailValid
    private BaseComponentShadowDTO shadow;

    /**
     * 字体颜色
     */
    @Schema(description = "文字颜色", example = "#333333")
    private String color;

    /**
     * 边框颜色
     */
    @Schema(description = "边框颜色", example = "#333333")
    private String borderColor;

    /**
     * 边框宽度
     */
    @Schema(description = "边框粗细(px)", example = "1")
    private Integer borderWidth;

    /**
     * 字体粗细
     */
    @Schema(description = "粗体开关", example = "false")
    private Boolean fontWeight;

    /**
     * 删除线
     */
    @Schema(description = "删除线开关", example = "false")
    private Boolean lineThrough;

    /**
     * 斜体
     */
    @Schema(description = "斜体开关", example = "false")
    private Boolean italic;

    /**
     * 下划线
     */
    @Schema(description = "下划线开关", example = "false")
    private Boolean underline;

    /**
     * 横向对齐方式
     */
    @Schema(description = "横向对齐: left/center/right/justify", example = "left")
    private String textAlign;

    /**
     * 纵向对齐方式
     */
    @Schema(description = "垂直对齐: flex-start/center/flex-end", example = "center")
    private String alignItems;

    /**
     * 排版方向
     */
    @Schema(description = "排版方向: none/vertical-rl", example = "none")
    private String writingMode;

    /**
     * 内边距
     */
    @Schema(description = "内边距[上,右,下,左]", example = "[10,10,10,10]")
    private List<Integer> padding;

    /**
     * 字体大小
     */
    @Schema(description = "字体大小(px)", example = "0")
    private Integer fontSize;

    /**
     * 字间距
     */
    @Schema(description = "字间距(px)", example = "0")
    private Integer letterSpacing;

    /**
     * 溢出截取
     */
    @Schema(description = "超出截取开关", example = "true")
    private Boolean overflow;

    /**
     * 图片填充模式
     */
    @Schema(description = "图片填充模式: cover/contain/stretch", example = "cover")
    private String fillMode;

    /**
     * 全局圆角大小
     */
    @Schema(description = "统一圆角大小(px)", example = "0")
    private Integer fullRadiusSize;

    /**
     * 全局圆角开关
     */
    @Schema(description = "统一设置圆角开关", example = "false")
    private Boolean fullRound;

    /**
     * 显示边框开关
     */
    @Schema(description = "显示边框开关", example = "false")
    private Boolean showBorder;

    /**
     * 显示圆角开关
     */
    @Schema(description = "是否设置圆角", example = "false")
    private Boolean showRadius;

    /**
     * May return null. The nested border's colour and width are separate from the flat borderColor
     * and borderWidth fields, and this class does not keep the two in step.
     */
    public BaseComponentBorderDTO getBorder() {
        return border;
    }

    /**
     * Returns whatever runtime type was stored, such as one number for all corners or a list of
     * four corner values, so callers must check the type with instanceof before using it.
     */
    public Object getBorderRadius() {
        return borderRadius;
    }

    public BaseComponentShadowDTO getShadow() {
        return shadow;
    }

    public String getColor() {
        return color;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public Integer getBorderWidth() {
        return borderWidth;
    }

    /**
     * This is a Boolean rather than a CSS weight. The schema uses true for bold and false for
     * normal; null means the value was not sent.
     */
    public Boolean getFontWeight() {
        return fontWeight;
    }

    public Boolean getLineThrough() {
        return lineThrough;
    }

    public Boolean getItalic() {
        return italic;
    }

    public Boolean getUnderline() {
        return underline;
    }

    /**
     * The schema expects left, center, right or justify, but the field takes any string.
     */
    public String getTextAlign() {
        return textAlign;
    }

    /**
     * The schema uses the flexbox names flex-start, center or flex-end; no check enforces them.
     */
    public String getAlignItems() {
        return alignItems;
    }

    /**
     * The schema expects none or vertical-rl; the value is stored unchecked.
     */
    public String getWritingMode() {
        return writingMode;
    }

    /**
     * Returns the stored list itself, ordered top, right, bottom, left as in [10,10,10,10]. Its
     * length is not checked, so a shorter list or null can reach callers.
     */
    public List<Integer> getPadding() {
        return padding;
    }

    /**
     * The schema gives pixels; there is no range check, so 0 or negative values pass through.
     */
    public Integer getFontSize() {
        return fontSize;
    }

    public Integer getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * The schema uses true to clip content beyond the component area; null means not sent.
     */
    public Boolean getOverflow() {
        return overflow;
    }

    /**
     * Meant for image components: the schema lists cover, contain or stretch, but any string is
     * stored.
     */
    public String getFillMode() {
        return fillMode;
    }

    /**
     * The schema pairs this single pixel radius with fullRound, but this class never reads
     * fullRound, so both values are always stored independently.
     */
    public Integer getFullRadiusSize() {
        return fullRadiusSize;
    }

    public Boolean getFullRound() {
        return fullRound;
    }

    /**
     * The showBorder, showRadius and fullRound switches are plain stored values; nothing here
     * clears border, borderRadius or fullRadiusSize when a switch is false.
     */
    public Boolean getShowBorder() {
        return showBorder;
    }

    public Boolean getShowRadius() {
        return showRadius;
    }

    public BaseComponentStylesDTO setBorder(BaseComponentBorderDTO border) {
        this.border = border;
        return this;
    }

    /**
     * Accepts any object without checking, so a string or a list of the wrong length is stored as
     * well; the schema example [0, 0, 0, 0] shows the per-corner form.
     */
    public BaseComponentStylesDTO setBorderRadius(Object borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    public BaseComponentStylesDTO setShadow(BaseComponentShadowDTO shadow) {
        this.shadow = shadow;
        return this;
    }

    public BaseComponentStylesDTO setColor(String color) {
        this.color = color;
        return this;
    }

    public BaseComponentStylesDTO setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    /**
     * Accepts any integer, including 0 or negative values; the schema gives the unit as px.
     */
    public BaseComponentStylesDTO setBorderWidth(Integer borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    public BaseComponentStylesDTO setFontWeight(Boolean fontWeight) {
        this.fontWeight = fontWeight;
        return this;
    }

    public BaseComponentStylesDTO setLineThrough(Boolean lineThrough) {
        this.lineThrough = lineThrough;
        return this;
    }

    public BaseComponentStylesDTO setItalic(Boolean italic) {
        this.italic = italic;
        return this;
    }

    public BaseComponentStylesDTO setUnderline(Boolean underline) {
        this.underline = underline;
        return this;
    }

    public BaseComponentStylesDTO setTextAlign(String textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    public BaseComponentStylesDTO setAlignItems(String alignItems) {
        this.alignItems = alignItems;
        return this;
    }

    public BaseComponentStylesDTO setWritingMode(String writingMode) {
        this.writingMode = writingMode;
        return this;
    }

    /**
     * Keeps the caller's list reference, so after the call the caller and this object share one
     * list.
     */
    public BaseComponentStylesDTO setPadding(List<Integer> padding) {
        this.padding = padding;
        return this;
    }

    public BaseComponentStylesDTO setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public BaseComponentStylesDTO setLetterSpacing(Integer letterSpacing) {
        this.letterSpacing = letterSpacing;
        return this;
    }

    public BaseComponentStylesDTO setOverflow(Boolean overflow) {
        this.overflow = overflow;
        return this;
    }

    public BaseComponentStylesDTO setFillMode(String fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public BaseComponentStylesDTO setFullRadiusSize(Integer fullRadiusSize) {
        this.fullRadiusSize = fullRadiusSize;
        return this;
    }

    public BaseComponentStylesDTO setFullRound(Boolean fullRound) {
        this.fullRound = fullRound;
        return this;
    }

    public BaseComponentStylesDTO setShowBorder(Boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    public BaseComponentStylesDTO setShowRadius(Boolean showRadius) {
        this.showRadius = showRadius;
        return this;
    }

    /**
     * Nested border and shadow print through their own toString, borderRadius through the stored
     * object's toString, and null fields as null.
     */
    @Override
    public String toString() {
        return "BaseComponentStylesDTO(" +
                "border=" + getBorder() +
                ", borderRadius=" + getBorderRadius() +
                ", shadow=" + getShadow() +
                ", color=" + getColor() +
                ", borderColor=" + getBorderColor() +
                ", borderWidth=" + getBorderWidth() +
                ", fontWeight=" + getFontWeight() +
                ", lineThrough=" + getLineThrough() +
                ", italic=" + getItalic() +
                ", underline=" + getUnderline() +
                ", textAlign=" + getTextAlign() +
                ", alignItems=" + getAlignItems() +
                ", writingMode=" + getWritingMode() +
                ", padding=" + getPadding() +
                ", fontSize=" + getFontSize() +
                ", letterSpacing=" + getLetterSpacing() +
                ", overflow=" + getOverflow() +
                ", fillMode=" + getFillMode() +
                ", fullRadiusSize=" + getFullRadiusSize() +
                ", fullRound=" + getFullRound() +
                ", showBorder=" + getShowBorder() +
                ", showRadius=" + getShowRadius() +
                ")";
    }
}
