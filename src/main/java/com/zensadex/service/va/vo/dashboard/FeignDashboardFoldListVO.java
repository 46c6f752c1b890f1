/*
 * An entry in a folder listing that can be either a folder or a dashboard, extending the shared
 * fold-list shape with itself as the type argument. The type code tells the two apart, and the
 * schema documents dashboardId as needed when type is 1.
 */
package com.zensadex.service.va.vo.dashboard;

import com.zensadex.service.va.vo.FeignFoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Only getters and chained setters are generated, so equals and hashCode are inherited rather than
 * built from these fields.
 */
@Schema(description = "数据集文件夹列表结果")
@Accessors(chain = true)
@Getter
@Setter
public class FeignDashboardFoldListVO extends FeignFoldListVO<FeignDashboardFoldListVO> implements Serializable {

    private static final long serialVersionUID = 1L;
	
	@Schema(description = "文件夹类型 0_文件夹，1_仪表盘", example = "0")
	private Integer type;

    @Schema(description = "所属仪表盘ID，当type=1时需关联仪表盘ID", example = "0")
	private Long dashboardId;

    @Schema(description = "仪表盘信息")
	private FeignDashboardOutListVO resourceData;
}
