/*
 * Holds a box-shadow style as horizontal and vertical offsets, blur and spread radii, and a color,
 * each of which must be present for validation to pass.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘阴影设置(新增时使用)")
public class DashboardShadowDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Offsets, blur and spread are Integers with no range limit, so only null is rejected.
	 */
	@NotNull(message = "水平偏移量不能为空")
	@Schema(description = "水平偏移量 正值：阴影向右延伸 负值：阴影向左延伸", example = "1", requiredMode = RequiredMode.REQUIRED)
	private Integer x;
	
	@NotNull(message = "垂直偏移量不能为空")
	@Schema(description = "垂直偏移量 正值：阴影向下延伸 负值：阴影向上延伸", example = "1", requiredMode = RequiredMode.REQUIRED)
	private Integer y;
	
	@NotNull(message = "模糊半径不能为空")
	@Schema(description = "模糊半径（B） -值越大，阴影边缘越模糊（扩散范围更广） -值为 0：阴影边缘锐利", example = "1", requiredMode = RequiredMode.REQUIRED)
	private Integer blur;
	
	@NotNull(message = "扩展半径不能为空")
	@Schema(description = "扩展半径（S）-正值：阴影向四周扩展 -负值：阴影向内收缩", example = "1", requiredMode = RequiredMode.REQUIRED)
	private Integer spread;
	
	/**
	 * NotBlank catches null and blank values. Pattern needs rgb( or rgba( and three groups of one
	 * to three digits joined by commas without spaces, then an optional comma and decimal. So
	 * rgba(0,0,0,0.5) and rgb(0,0,0) match, rgba(0, 0, 0, 0.5) fails, and 999 passes as a group.
	 */
	@NotBlank(message = "阴影颜色不能为空")
	@Schema(description = "阴影颜色 rgba(0,0,0,0.5)", example = "rgba(0,0,0,0.5)", requiredMode = RequiredMode.REQUIRED)
	@Pattern(regexp = "^rgba?\\(\\d{1,3},\\d{1,3},\\d{1,3},?\\d*\\.?\\d*\\)$")
	private String color;
	
}
