/*
 * Carries the layout and style of one dashboard component as a serializable data object: position,
 * size, a fixed flag and a corner radius as plain values, plus optional background, border and
 * shadow settings held as nested objects. Callers build it through chained setters that each
 * return the same instance, and read it back through the getters. Equality, hashing and the text
 * form all read every field through its getter, so two objects built with the same values, nested
 * ones included, compare equal and hash alike.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘组件样式设置
 */
@Schema(description = "仪表盘组件样式设置配置(新增时使用)")
public class FeignDashboardComponentSettingDTO implements Serializable {
	
	/**
	 * Fixing the serial version at 1 keeps the serialized form readable across recompiles, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * X坐标，范围：0-9999
	 */
	@Schema(description = "X坐标，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer coordinateX;
	/**
	 * Y坐标，范围：0-9999
	 */
	@Schema(description = "Y坐标，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer coordinateY;
	/**
	 * 宽度，范围：0-9999
	 */
	@Schema(description = "宽度，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer width;
	
	/**
	 * 高度，范围：0-9999
	 */
	@Schema(description = "高度，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer height;
	/**
	 * 固定设置，true:固定，false:不固定
	 */
	@Schema(description = "固定设置，true:固定，false:不固定", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
	private Boolean fixed;
	/**
	 * 背景设置
	 */
	@Schema(description = "背景设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private FeignDashboardBackgroundDTO background;
	/**
	 * 圆角设置
	 */
	@Schema(description = "圆角设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private Integer borderRadius;
	/**
	 * 边框设置
	 */
	@Schema(description = "边框设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private FeignDashboardBorderDTO border;
	/**
	 * 阴影设置
	 */
	@Schema(description = "阴影设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
	private FeignDashboardShadowDTO shadow;
	
	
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
	
	public FeignDashboardBackgroundDTO getBackground() {
		return background;
	}
	
	public Integer getBorderRadius() {
		return borderRadius;
	}
	
	public FeignDashboardBorderDTO getBorder() {
		return border;
	}
	
	public FeignDashboardShadowDTO getShadow() {
		return shadow;
	}
	
	/**
	 * Each setter stores its argument as given, null included, and returns this, so a caller can
	 * chain calls such as setCoordinateX(100).setCoordinateY(100).setWidth(200) on one instance.
	 */
	public FeignDashboardComponentSettingDTO setCoordinateX(final Integer coordinateX) {
		this.coordinateX = coordinateX;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setCoordinateY(final Integer coordinateY) {
		this.coordinateY = coordinateY;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setWidth(final Integer width) {
		this.width = width;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setHeight(final Integer height) {
		this.height = height;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setFixed(final Boolean fixed) {
		this.fixed = fixed;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setBackground(final FeignDashboardBackgroundDTO background) {
		this.background = background;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setBorderRadius(final Integer borderRadius) {
		this.borderRadius = borderRadius;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setBorder(final FeignDashboardBorderDTO border) {
		this.border = border;
		return this;
	}
	
	public FeignDashboardComponentSettingDTO setShadow(final FeignDashboardShadowDTO shadow) {
		this.shadow = shadow;
		return this;
	}
	
	/**
	 * Two objects are equal only when both are this exact class family, agree through canEqual,
	 * and match on all nine fields; a null field equals only a null field.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof FeignDashboardComponentSettingDTO)) return false;
		final FeignDashboardComponentSettingDTO other = (FeignDashboardComponentSettingDTO) o;
		// Asking the other object's canEqual keeps equality symmetric if a subclass overrides
		// canEqual to reject plain instances of this class.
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
		// The corner radius is compared before the nested objects, so the cheap Integer checks run
		// before any nested equals; the result does not depend on this order.
		final Object this$borderRadius = this.getBorderRadius();
		final Object other$borderRadius = other.getBorderRadius();
		if (this$borderRadius == null ? other$borderRadius != null : !this$borderRadius.equals(other$borderRadius))
			return false;
		// Background, border and shadow are compared with their own equals methods, so they match
		// by value only if those types define value equality, as the shadow type does.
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
	
	/**
	 * Subclasses that add fields can override this to return false for objects of the parent
	 * class, which stops mixed comparisons from passing.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof FeignDashboardComponentSettingDTO;
	}
	
	@Override
	public int hashCode() {
		// The hash starts at 1 and, for each field in the same order as equals, multiplies by 59
		// and adds that field's hash, or 43 for null. With all nine fields null every step adds
		// 43, and int overflow wraps silently.
		final int PRIME = 59;
		int result = 1;
		final Object $coordinateX = this.getCoordinateX();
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
		// Nested settings appear through their own toString output, and unset fields print as the
		// text null.
		return "FeignDashboardComponentSettingDTO(coordinateX=" + this.getCoordinateX() + ", coordinateY=" + this.getCoordinateY() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", fixed=" + this.getFixed() + ", background=" + this.getBackground() + ", borderRadius=" + this.getBorderRadius() + ", border=" + this.getBorder() + ", shadow=" + this.getShadow() + ")";
	}
}
