/*
 * Holds one box-shadow setting for a dashboard element: horizontal and vertical offset, blur
 * radius, spread radius and a colour string, with Bean Validation constraints that apply when a
 * validator checks the object. Values go in through chained setters that do no checking themselves
 * and come out through plain getters. Equality, hashing and the text form cover all five fields,
 * which lets a component setting compare its shadow by value.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

/**
 * 仪表盘阴影设置
 */
@Schema(description = "仪表盘阴影设置(新增时使用)")
public class FeignDashboardShadowDTO implements Serializable {
	
	/**
	 * A fixed serial version keeps previously serialized shadows readable after recompiling,
	 * provided the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 水平偏移量  正值：阴影向右延伸  负值：阴影向左延伸
	 */
	@NotNull(message = "水平偏移量不能为空")
	@Schema(description = "水平偏移量 正值：阴影向右延伸 负值：阴影向左延伸", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer x;
	/**
	 * 垂直偏移量  正值：阴影向下延伸  负值：阴影向上延伸
	 */
	@NotNull(message = "垂直偏移量不能为空")
	@Schema(description = "垂直偏移量 正值：阴影向下延伸 负值：阴影向上延伸", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer y;
	/**
	 * 模糊半径（B）  -值越大，阴影边缘越模糊（扩散范围更广） -值为 0：阴影边缘锐利
	 */
	@NotNull(message = "模糊半径不能为空")
	@Schema(description = "模糊半径（B） -值越大，阴影边缘越模糊（扩散范围更广） -值为 0：阴影边缘锐利", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer blur;
	/**
	 * 扩展半径（S）-正值：阴影向四周扩展  -负值：阴影向内收缩
	 */
	@NotNull(message = "扩展半径不能为空")
	@Schema(description = "扩展半径（S）-正值：阴影向四周扩展 -负值：阴影向内收缩", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
	private Integer spread;
	/**
	 * 阴影颜色  rgba(0,0,0,0.5)
	 */
	@NotBlank(message = "阴影颜色不能为空")
	@Schema(description = "阴影颜色 rgba(0,0,0,0.5)", example = "rgba(0,0,0,0.5)", requiredMode = Schema.RequiredMode.REQUIRED)
	@Pattern(regexp = "^rgba?\\(\\d{1,3},\\d{1,3},\\d{1,3},?\\d*\\.?\\d*\\)$")
	private String color;
	
	/**
	 * Offsets and radii are plain Integers that may be negative; per the field notes, the sign of
	 * each offset picks the side the shadow extends toward.
	 */
	public Integer getX() {
		return x;
	}
	
	public Integer getY() {
		return y;
	}
	
	public Integer getBlur() {
		return blur;
	}
	
	public Integer getSpread() {
		return spread;
	}
	
	public String getColor() {
		return color;
	}
	
	/**
	 * Setters skip the constraints, so an object can hold null or a malformed colour until a
	 * validator runs; each returns this to allow chaining.
	 */
	public FeignDashboardShadowDTO setX(final Integer x) {
		this.x = x;
		return this;
	}
	
	public FeignDashboardShadowDTO setY(final Integer y) {
		this.y = y;
		return this;
	}
	
	public FeignDashboardShadowDTO setBlur(final Integer blur) {
		this.blur = blur;
		return this;
	}
	
	public FeignDashboardShadowDTO setSpread(final Integer spread) {
		this.spread = spread;
		return this;
	}
	
	/**
	 * The colour must pass NotBlank and the rgb or rgba pattern, which allows no spaces:
	 * "rgba(0,0,0,0.5)" and "rgb(0,0,0)" match, while "rgba(0, 0, 0, 0.5)" fails at the first
	 * space.
	 */
	public FeignDashboardShadowDTO setColor(final String color) {
		this.color = color;
		return this;
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof FeignDashboardShadowDTO)) return false;
		final FeignDashboardShadowDTO other = (FeignDashboardShadowDTO) o;
		// Checking the other side's canEqual keeps equality symmetric if a subclass narrows what
		// it accepts.
		if (!other.canEqual((Object) this)) return false;
		final Object this$x = this.getX();
		final Object other$x = other.getX();
		if (this$x == null ? other$x != null : !this$x.equals(other$x)) return false;
		final Object this$y = this.getY();
		final Object other$y = other.getY();
		if (this$y == null ? other$y != null : !this$y.equals(other$y)) return false;
		final Object this$blur = this.getBlur();
		final Object other$blur = other.getBlur();
		if (this$blur == null ? other$blur != null : !this$blur.equals(other$blur)) return false;
		final Object this$spread = this.getSpread();
		final Object other$spread = other.getSpread();
		if (this$spread == null ? other$spread != null : !this$spread.equals(other$spread)) return false;
		final Object this$color = this.getColor();
		final Object other$color = other.getColor();
		if (this$color == null ? other$color != null : !this$color.equals(other$color)) return false;
		return true;
	}
	
	protected boolean canEqual(final Object other) {
		return other instanceof FeignDashboardShadowDTO;
	}
	
	@Override
	public int hashCode() {
		// The hash folds fields in order as result * 59 + hash, with null counted as 43. For x, y,
		// blur and spread all 1 and colour null, this gives 60, 3541, 208920, 12326281, then
		// 727250622.
		final int PRIME = 59;
		int result = 1;
		final Object $x = this.getX();
		result = result * PRIME + ($x == null ? 43 : $x.hashCode());
		final Object $y = this.getY();
		result = result * PRIME + ($y == null ? 43 : $y.hashCode());
		final Object $blur = this.getBlur();
		result = result * PRIME + ($blur == null ? 43 : $blur.hashCode());
		final Object $spread = this.getSpread();
		result = result * PRIME + ($spread == null ? 43 : $spread.hashCode());
		final Object $color = this.getColor();
		result = result * PRIME + ($color == null ? 43 : $color.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		// Unset fields print as null, and the colour appears exactly as stored.
		return "FeignDashboardShadowDTO(x=" + this.getX() + ", y=" + this.getY() + ", blur=" + this.getBlur() + ", spread=" + this.getSpread() + ", color=" + this.getColor() + ")";
	}
}
