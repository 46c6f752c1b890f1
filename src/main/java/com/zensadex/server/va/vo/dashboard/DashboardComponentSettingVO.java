/*
 * Describes where and how one dashboard component is drawn: its position, size, a fixed flag, a
 * corner radius and three nested style objects for background, border and shadow. It is a mutable
 * value object with chaining setters. Equals, hashCode and toString read every field through its
 * getter and defer to the nested objects for their parts. The numeric ranges in the schema text
 * are not checked here, so any Integer, or null, can be stored and later compared.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘组件样式设置配置返回信息
 */
@Schema(description = "仪表盘组件样式设置配置返回信息")
public class DashboardComponentSettingVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Position and size are boxed Integers, and equals and hashCode keep null distinct from 0
     * instead of treating it as 0.
     */
    @Schema(description = "X坐标，范围：0-9999", example = "100")
    private Integer coordinateX;

    @Schema(description = "Y坐标，范围：0-9999", example = "100")
    private Integer coordinateY;

    @Schema(description = "宽度，范围：0-9999", example = "100")
    private Integer width;

    @Schema(description = "高度，范围：0-9999", example = "100")
    private Integer height;

    /**
     * A Boolean rather than boolean, so it has three states: true, false and null. Equals tells
     * null apart from false.
     */
    @Schema(description = "固定设置，true:固定，false:不固定", example = "false")
    private Boolean fixed;

    /**
     * Nested style objects are held by reference. A caller that changes a shared background,
     * border or shadow after setting it also changes this object's equals and hashCode results.
     */
    @Schema(description = "背景设置")
    private DashboardBackgroundSettingVO background;

    /**
     * A plain Integer whose unit and range are not stated or enforced in code.
     */
    @Schema(description = "圆角设置")
    private Integer borderRadius;

    @Schema(description = "边框设置")
    private DashboardBorderSettingVO border;

    @Schema(description = "阴影设置")
    private DashboardShadowSettingVO shadow;

    public Integer getCoordinateX() {
        return coordinateX;
    }

    public Integer getCoordinateY() {
        return coordinateY;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Boolean getFixed() {
        return fixed;
    }

    public DashboardBackgroundSettingVO getBackground() {
        return background;
    }

    public Integer getBorderRadius() {
        return borderRadius;
    }

    public DashboardBorderSettingVO getBorder() {
        return border;
    }

    public DashboardShadowSettingVO getShadow() {
        return shadow;
    }

    /**
     * Each setter returns this, so a full layout can be built as new
     * DashboardComponentSettingVO().setCoordinateX(100).setCoordinateY(100).setWidth(100).setHeight(100).
     */
    public DashboardComponentSettingVO setCoordinateX(final Integer coordinateX) {
        this.coordinateX = coordinateX;
        return this;
    }

    public DashboardComponentSettingVO setCoordinateY(final Integer coordinateY) {
        this.coordinateY = coordinateY;
        return this;
    }

    public DashboardComponentSettingVO setWidth(final Integer width) {
        this.width = width;
        return this;
    }

    public DashboardComponentSettingVO setHeight(final Integer height) {
        this.height = height;
        return this;
    }

    public DashboardComponentSettingVO setFixed(final Boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    public DashboardComponentSettingVO setBackground(final DashboardBackgroundSettingVO background) {
        this.background = background;
        return this;
    }

    public DashboardComponentSettingVO setBorderRadius(final Integer borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    public DashboardComponentSettingVO setBorder(final DashboardBorderSettingVO border) {
        this.border = border;
        return this;
    }

    public DashboardComponentSettingVO setShadow(final DashboardShadowSettingVO shadow) {
        this.shadow = shadow;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardComponentSettingVO)) return false;
        final DashboardComponentSettingVO other = (DashboardComponentSettingVO) o;
        // Checking the other side's canEqual keeps equality symmetric if a subclass restricts it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$coordinateX = this.getCoordinateX();
        final Object other$coordinateX = other.getCoordinateX();
        if (this$coordinateX == null ? other$coordinateX != null : !this$coordinateX.equals(other$coordinateX))
            return false;
        final Object this$coordinateY = this.getCoordinateY();
        final Object other$coordinateY = other.getCoordinateY();
        if (this$coordinateY == null ? other$coordinateY != null : !this$coordinateY.equals(other$coordinateY))
            return false;
        final Object this$width = this.getWidth();
        final Object other$width = other.getWidth();
        if (this$width == null ? other$width != null : !this$width.equals(other$width)) return false;
        final Object this$height = this.getHeight();
        final Object other$height = other.getHeight();
        if (this$height == null ? other$height != null : !this$height.equals(other$height)) return false;
        final Object this$fixed = this.getFixed();
        final Object other$fixed = other.getFixed();
        if (this$fixed == null ? other$fixed != null : !this$fixed.equals(other$fixed)) return false;
        // borderRadius is compared before background here, unlike the declaration order. The
        // result is the same because every field must match; only which mismatch is found first
        // differs.
        final Object this$borderRadius = this.getBorderRadius();
        final Object other$borderRadius = other.getBorderRadius();
        if (this$borderRadius == null ? other$borderRadius != null : !this$borderRadius.equals(other$borderRadius))
            return false;
        final Object this$background = this.getBackground();
        final Object other$background = other.getBackground();
        if (this$background == null ? other$background != null : !this$background.equals(other$background))
            return false;
        final Object this$border = this.getBorder();
        final Object other$border = other.getBorder();
        if (this$border == null ? other$border != null : !this$border.equals(other$border)) return false;
        final Object this$shadow = this.getShadow();
        final Object other$shadow = other.getShadow();
        if (this$shadow == null ? other$shadow != null : !this$shadow.equals(other$shadow)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardComponentSettingVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $coordinateX = this.getCoordinateX();
        // The nine fields are folded in the order coordinateX, coordinateY, width, height, fixed,
        // borderRadius, background, border, shadow, each as result*59 plus its hash, with 43 for
        // null. A false fixed adds 1237 and a true one 1231, so the three Boolean states hash
        // differently. Reordering these steps changes every computed hash.
        result = result * PRIME + ($coordinateX == null ? 43 : $coordinateX.hashCode());
        final Object $coordinateY = this.getCoordinateY();
        result = result * PRIME + ($coordinateY == null ? 43 : $coordinateY.hashCode());
        final Object $width = this.getWidth();
        result = result * PRIME + ($width == null ? 43 : $width.hashCode());
        final Object $height = this.getHeight();
        result = result * PRIME + ($height == null ? 43 : $height.hashCode());
        final Object $fixed = this.getFixed();
        result = result * PRIME + ($fixed == null ? 43 : $fixed.hashCode());
        final Object $borderRadius = this.getBorderRadius();
        result = result * PRIME + ($borderRadius == null ? 43 : $borderRadius.hashCode());
        final Object $background = this.getBackground();
        result = result * PRIME + ($background == null ? 43 : $background.hashCode());
        final Object $border = this.getBorder();
        result = result * PRIME + ($border == null ? 43 : $border.hashCode());
        final Object $shadow = this.getShadow();
        result = result * PRIME + ($shadow == null ? 43 : $shadow.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Follows declaration order, unlike equals and hashCode, and embeds the nested objects'
        // toString output, so a fully styled component prints a long string.
        return "DashboardComponentSettingVO(coordinateX=" + this.getCoordinateX() + ", coordinateY=" + this.getCoordinateY() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", fixed=" + this.getFixed() + ", background=" + this.getBackground() + ", borderRadius=" + this.getBorderRadius() + ", border=" + this.getBorder() + ", shadow=" + this.getShadow() + ")";
    }
}
