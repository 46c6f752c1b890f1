/*
 * Carries a drag-and-drop reorder request for dashboard groups: the dragged group, the group it is
 * dropped on, and where it lands relative to that target. Bean Validation rejects the request when
 * any of the three is null.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

@Data
@Accessors(chain = true)
@Schema(name = "拖动分组设置顺序请求参数", description = "拖动分组设置顺序请求参数")
public class DashboardFoldSetSortDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@NotNull(message = "拖动分组ID不能为空")
	@Schema(description = "拖动分组ID", example = "123", requiredMode = RequiredMode.REQUIRED)
	private Long dragId;
	
	@NotNull(message = "目标分组ID不能为空")
	@Schema(description = "目标分组ID", example = "111", requiredMode = RequiredMode.REQUIRED)
	private Long targetId;
	
	/**
	 * Range is inclusive, so 0, 1 and 2 pass while -1 or 3 fail; a null passes Range but is caught
	 * by NotNull.
	 */
	@NotNull(message = "相对目标分组位置不能为空")
	@Schema(description = "相对目标分组位置 0-after 1-before 2-inside", example = "0", requiredMode = RequiredMode.REQUIRED)
	@Range(min = 0, max = 2, message = "相对目标分组位置值有误")
	private Integer dropPosition;
}
