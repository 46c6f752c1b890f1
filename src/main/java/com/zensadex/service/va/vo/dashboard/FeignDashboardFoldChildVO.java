/*
 * A node in a tree of dashboard groups that reuses the shared fold-list shape, passing its own
 * class as the type argument, and adds only an integer type code.
 */
package com.zensadex.service.va.vo.dashboard;

import com.zensadex.service.va.vo.FeignFoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Only getters and setters are generated here, so equals and hashCode are inherited rather than
 * built from these fields.
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "获取子级分组列表")
public class FeignDashboardFoldChildVO extends FeignFoldListVO<FeignDashboardFoldChildVO> implements Serializable {

    private static final long serialVersionUID = 1L;

	@Schema(description = "文件夹类型：0_文件夹，1_仪表盘", example = "0")
	private Integer type;
}
