package com.zensadex.server.va.vo.dashboard;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * The generic argument is this class itself, so the inherited child list is typed as
 * DashboardFoldChildVO at every level of the tree.
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "获取子级分组列表")
public class DashboardFoldChildVO extends FoldListVO<DashboardFoldChildVO> implements Serializable {

    /**
     * Unlike the dataset and datasource fold children, no equals, hashCode or toString is
     * generated here; the inherited ones apply.
     */
    private static final long serialVersionUID = 1L;

	@Schema(description = "文件夹类型：0_文件夹，1_仪表盘", example = "0")
	private Integer type;
}
