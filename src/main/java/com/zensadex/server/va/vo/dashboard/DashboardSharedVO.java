/*
 * Dashboard content served through a share: its identity, publish status, canvas size and type,
 * settings, components and timestamps. It has the same fields as DashboardVO except foldId,
 * parentName and shareStatus, so folder and sharing details are left out.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分享的仪表盘信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "分享的仪表盘信息")
public class DashboardSharedVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "仪表盘ID")
    private Long id;

    @Schema(description = "仪表盘名称")
    private String name;

    @Schema(description = "备注")
    private String description;

    @Schema(description = "发布状态 0-待发布 1-已发布")
    private Integer status;

    /**
     * The width and height travel next to canvasSizeId, so the response carries the canvas
     * dimensions directly.
     */
    @Schema(description = "画布尺寸ID")
    private Long canvasSizeId;

    @Schema(description = "画布类型")
    private Integer canvasType;

    @Schema(description = "画布宽度")
    private Integer canvasWidth;

    @Schema(description = "画布高度")
    private Integer canvasHeight;

    @Schema(description = "仪表盘设置")
    private DashboardSettingVO settings;

    /**
     * The settings and the component list use DashboardSettingVO and DashboardComponentsVO from
     * the same package, and both are null until set.
     */
    @Schema(description = "组件列表")
    private List<DashboardComponentsVO> components;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
