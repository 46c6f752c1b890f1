/*
 * Groups the four dashboard setting sections (theme, background, watermark and chart) into one
 * object, which DashboardSettingSaveDTO nests under its setting field.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘设置(新增时使用)")
public class DashboardSettingDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each section is tagged FastFailValid from the project's validation starter, whose behaviour
	 * lives in that starter; no field here has NotNull, so these annotations alone do not reject a
	 * missing section despite the REQUIRED schema mark.
	 */
	@FastFailValid
	@Schema(description = "主题配置", requiredMode = RequiredMode.REQUIRED)
	private DashboardThemeSettingDTO theme;
	
	@FastFailValid
	@Schema(description = "背景配置", requiredMode = RequiredMode.REQUIRED)
	private DashboardBackgroundDTO background;
	
	@FastFailValid
	@Schema(description = "水印配置", requiredMode = RequiredMode.REQUIRED)
	private DashboardWatermarkSettingDTO watermark;
	
	@FastFailValid
	@Schema(description = "图表配置", requiredMode = RequiredMode.REQUIRED)
	private DashboardChartSettingDTO chart;
}
