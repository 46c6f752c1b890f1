/*
 * Holds a dashboard background as a mutable value object whose setters each return the same
 * instance, so it can be built in one chained expression. The numeric type and the three payload
 * fields are independent of each other. Nothing here checks that type matches whichever of
 * bgColor, imageUrl or gradient is set, so a reader must pick the field to use from type itself.
 * Equality, hashing and toString read every field through its getter, and they compare the nested
 * gradient through its own equals.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘背景配置返回信息
 */
@Schema(description = "背景配置（包含颜色/渐变/图片）返回信息")
public class DashboardBackgroundSettingVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as a boxed Integer, so null is possible and is kept apart from 0 in equals and
     * hashCode.
     */
    @Schema(description = "背景类型：0-纯色 1-渐变 2-图片", example = "0")
    private Integer type;

    @Schema(description = "背景颜色值（HEX格式）", example = "#FFFFFF")
    private String bgColor;

    @Schema(description = "背景图片URL地址", example = "https://example.com/image.png")
    private String imageUrl;

    /**
     * Held by reference, so the caller and this object share the same gradient instance. Java
     * serialization writes it along with this object because the field is not transient.
     */
    @Schema(description = "渐变背景配置")
    private DashboardGradientConfigVO gradient;

    public Integer getType() {
        return type;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public DashboardGradientConfigVO getGradient() {
        return gradient;
    }

    /**
     * Returns this rather than void so setters chain, e.g. new
     * DashboardBackgroundSettingVO().setType(0).setBgColor("#FFFFFF").
     */
    public DashboardBackgroundSettingVO setType(final Integer type) {
        this.type = type;
        return this;
    }

    public DashboardBackgroundSettingVO setBgColor(final String bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public DashboardBackgroundSettingVO setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public DashboardBackgroundSettingVO setGradient(final DashboardGradientConfigVO gradient) {
        this.gradient = gradient;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardBackgroundSettingVO)) return false;
        final DashboardBackgroundSettingVO other = (DashboardBackgroundSettingVO) o;
        // Asking the other object, rather than this one, whether it accepts the comparison keeps
        // equals symmetric if a subclass narrows canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$bgColor = this.getBgColor();
        final Object other$bgColor = other.getBgColor();
        if (this$bgColor == null ? other$bgColor != null : !this$bgColor.equals(other$bgColor)) return false;
        final Object this$imageUrl = this.getImageUrl();
        final Object other$imageUrl = other.getImageUrl();
        if (this$imageUrl == null ? other$imageUrl != null : !this$imageUrl.equals(other$imageUrl)) return false;
        final Object this$gradient = this.getGradient();
        final Object other$gradient = other.getGradient();
        if (this$gradient == null ? other$gradient != null : !this$gradient.equals(other$gradient)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardBackgroundSettingVO;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result*59 plus its hash, with 43 standing for null. With all
        // four fields null this gives ((((1*59+43)*59+43)*59+43)*59+43) = 21100921, so any two
        // empty instances hash alike, as equals requires. Reordering the steps changes every
        // computed hash.
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $bgColor = this.getBgColor();
        result = result * PRIME + ($bgColor == null ? 43 : $bgColor.hashCode());
        final Object $imageUrl = this.getImageUrl();
        result = result * PRIME + ($imageUrl == null ? 43 : $imageUrl.hashCode());
        final Object $gradient = this.getGradient();
        result = result * PRIME + ($gradient == null ? 43 : $gradient.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DashboardBackgroundSettingVO(type=" + this.getType() + ", bgColor=" + this.getBgColor() + ", imageUrl=" + this.getImageUrl() + ", gradient=" + this.getGradient() + ")";
    }
}
