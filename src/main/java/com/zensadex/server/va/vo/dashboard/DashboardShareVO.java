/*
 * The sharing record of a dashboard as returned to callers. It holds which dashboard is shared and
 * how, the share link and password, who shared it, and audit fields for creation and update.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘分享返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘分享返回信息")
public class DashboardShareVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分享ID")
    private Long id;

    @Schema(description = "仪表盘ID")
    private Long dashboardId;

    @Schema(description = "仪表盘名称")
    private String dashboardName;

    /**
     * A shareType of 0 opens the link to anyone, 1 requires a login, and 2 requires the share
     * password.
     */
    @Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问")
    private Integer shareType;

    /**
     * The polarity here is reversed: a status of 0 means sharing is on and 1 means it is off, the
     * opposite of the publish flags, where 1 means published.
     */
    @Schema(description = "分享状态 0-开启 1-关闭")
    private Integer status;

    @Schema(description = "分享链接")
    private String shareUrl;

    @Schema(description = "分享密码")
    private String sharePassword;

    @Schema(description = "分享人ID")
    private Long shareUserId;

    @Schema(description = "创建用户id")
    private Long createBy;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新用户id")
    private Long updateBy;

    @Schema(description = "最近更新时间")
    private LocalDateTime updateTime;
}
