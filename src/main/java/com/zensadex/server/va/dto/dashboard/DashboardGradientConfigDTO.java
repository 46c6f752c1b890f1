/*
 * Describes a gradient for a dashboard theme as a direction string plus an ordered list of color
 * entries.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘主题类型设置(新增时使用)")
public class DashboardGradientConfigDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Schema(description = "渐变方向：to right/left/top/bottom", example = "to bottom right", requiredMode = RequiredMode.REQUIRED)
	private String direction;
	
	/**
	 * Size with min 1 rejects an empty list, but a null list passes Size, and direction carries no
	 * constraint, so only an empty colors list is refused here.
	 */
	@Schema(description = "渐变色设置", requiredMode = RequiredMode.REQUIRED)
	@Size(min =1,message = "渐变色设置不能为空")
	private List<DashboardGradientColorDTO> colors;
	
}
