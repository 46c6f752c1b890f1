/*
 * Request body for saving a dashboard's settings: the dashboard id, its share switch and an
 * optional nested DashboardSettingDTO.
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
public class DashboardSettingSaveDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Schema(description = "仪表盘ID", requiredMode = RequiredMode.REQUIRED)
	private Long id;
	
	/**
	 * The encoding is inverted: 0 means sharing on and 1 means off; with no Range or NotNull, any
	 * integer or null passes validation.
	 */
	@Schema(description = "分享开关 0-打开 1-关闭", requiredMode = RequiredMode.REQUIRED)
	private Integer shareStatus;
	
	@FastFailValid
	@Schema(description = "其他设置项", requiredMode = RequiredMode.NOT_REQUIRED)
	private DashboardSettingDTO setting;
	
}
