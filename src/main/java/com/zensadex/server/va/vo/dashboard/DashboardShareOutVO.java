/*
 * Reports one share of a dashboard. It gives the dashboard's id and name, how visitors get in
 * (shareType 0 public, 1 login, 2 password), the share URL, and whether the share is enabled
 * (status 0) or disabled (status 1).
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Setters return this for chaining, and the generated equals and hashCode compare all six instance
 * fields.
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘分享返回信息")
public class DashboardShareOutVO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id主键
     */
    @Schema(description = "id主键",example = "1000000000")
    private Long id;
    /**
     * 仪表盘ID
     */
    @Schema(description = "仪表盘ID",example = "1000000000")
    private Long dashboardId;

    /**
     * 仪表盘名称
     */
    @Schema(description = "仪表盘名称",example = "测试仪表盘")
    private String dashboardName;
    /**
     * 分享类型 0-公开访问 1-登录访问 2-密码访问
     */
    @Schema(description = "分享类型 0-公开访问 1-登录访问 2-密码访问",example = "0")
    private Integer shareType;

    /**
     * 分享链接
     */
    @Schema(description = "分享链接",example = "字符串数据")
    private String shareUrl;

    /**
     * 分享链接状态：0-启用，1-禁用 禁用时不允许访问
     */
    @Schema(description = "分享链接状态：0-启用，1-禁用 禁用时不允许访问",example = "0")
    private Integer status;


}
