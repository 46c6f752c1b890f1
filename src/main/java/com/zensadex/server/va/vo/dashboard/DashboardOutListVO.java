/*
 * One row in a dashboard list: the id, name, containing folder id, publish status, description and
 * last update time. A status of 0 means waiting to be published, and 1 means published.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘列表项
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘列表项")
public class DashboardOutListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "仪表盘ID")
    private Long id;

    @Schema(description = "仪表盘名称")
    private String name;

    @Schema(description = "所属分组节点ID")
    private Long foldId;

    @Schema(description = "发布状态 0-待发布 1-已发布")
    private Integer status;

    @Schema(description = "备注")
    private String description;

    /**
     * updateTime is a LocalDateTime, so the value carries no time zone.
     */
    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
