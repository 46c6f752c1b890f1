/*
 * Maps one share of a dashboard: how it is accessed, its link, an encrypted password, who shared
 * it and whether it is on. dashboardName is stored on the share row itself, so a share can be
 * listed without reading the dashboard. status uses the same 0-open, 1-closed codes as
 * DashboardEntity.shareStatus. The id is generated at insert when null, and the audit columns are
 * marked for insert or insert-and-update fill.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘分享
 */
@Data
@Accessors(chain = true)
@TableName("dashboard_share")
public class DashboardShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 仪表盘ID
     */
    @TableField("dashboard_id")
    private Long dashboardId;

    /**
     * 仪表盘名称
     */
    @TableField("dashboard_name")
    private String dashboardName;

    /**
     * 分享类型 0-公开访问 1-登录访问 2-密码访问
     */
    @TableField("share_type")
    private Integer shareType;

    /**
     * 分享链接
     */
    @TableField("share_url")
    private String shareUrl;

    /**
     * 分享密码(AES)
     */
    @TableField("share_password")
    private String sharePassword;

    /**
     * 分享人ID
     */
    @TableField("share_user_id")
    private Long shareUserId;

    /**
     * 分享状态：0-开启 1-关闭
     */
    @TableField("status")
    private Integer status;

    /**
     * 创建人
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private Long createBy;

    /**
     * 创建时间
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新人
     */
    @TableField(value = "update_by", fill = FieldFill.INSERT_UPDATE)
    private Long updateBy;

    /**
     * 更新时间
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
