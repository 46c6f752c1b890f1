/*
 * Details of one dashboard folder node shown to the user: its id and parent id, name, node type,
 * description, the path of its parent folders, and its create and update times. A type of 0 marks
 * a folder and 1 marks a dashboard.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘分组详情
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘分组详情")
public class DashboardFoldInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分组ID")
    private Long id;

    @Schema(description = "所属分组ID")
    private Long pid;

    @Schema(description = "分组名称")
    private String name;

    @Schema(description = "分组类型 0-分组，1-仪表盘")
    private Integer type;

    @Schema(description = "备注")
    private String description;

    /**
     * parentName holds the path of the containing folders as a single string, not just the name of
     * the nearest folder.
     */
    @Schema(description = "所属分组路径")
    private String parentName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
