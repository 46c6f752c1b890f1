/*
 * Carries one entry of a dashboard folder list for API responses. The type field marks the entry
 * as a folder (0) or a dashboard (1), and only dashboard entries are meant to fill dashboardId and
 * the nested resourceData.
 */
package com.zensadex.server.va.vo.dashboard;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Equality and hashing also include the fields inherited from FoldListVO, and each setter returns
 * this so calls can be chained.
 */
@Schema(description = "数据集文件夹列表结果")
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class DashboardFoldListVO extends FoldListVO<DashboardFoldListVO> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 文件夹类型 0_文件夹，1_仪表盘
     */
    @Schema(description = "文件夹类型 0_文件夹，1_仪表盘",example = "0")
    private Integer type;

    /**
     * 所属仪表盘ID，当type=1时需关联仪表盘ID
     */
    @Schema(description = "所属仪表盘ID，当type=1时需关联仪表盘ID",example = "0")
    private Long dashboardId;

    /**
     * 仪表盘信息
     */
    @Schema(description = "仪表盘信息")
    private DashboardOutListVO resourceData;

}
