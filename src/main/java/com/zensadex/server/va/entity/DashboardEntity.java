/*
 * Maps one dashboard: its place in the dashboard_fold tree through folderId, its publish and share
 * state, its canvas and free-form settings. The row keeps canvasType, canvasWidth and canvasHeight
 * next to canvasSizeId, so the dimensions can be read without loading dashboard_canvas_size.
 * FastjsonTypeHandler stores settings as JSON and returns a fastjson JSONObject, and autoResultMap
 * = true makes that conversion apply on reads too. The two status codes differ: a published,
 * shared dashboard has publishStatus 1 but shareStatus 0. The id is generated at insert when null,
 * and the audit columns are marked for insert or insert-and-update fill.
 */
package com.zensadex.server.va.entity;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.FastjsonTypeHandler;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘
 */
@Data
@Accessors(chain = true)
@TableName(value = "dashboard", autoResultMap = true)
public class DashboardEntity implements Serializable {

    /**
     * Fixed Java serialization stream version; changing it makes instances serialized under the
     * old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 所属分组节点ID(dashboard_fold.id)
     */
    @TableField("folder_id")
    private Long folderId;

    /**
     * 仪表盘名称
     */
    @TableField("name")
    private String name;

    /**
     * 备注
     */
    @TableField("description")
    private String description;

    /**
     * 发布状态：0-待发布 1-已发布
     */
    @TableField("publish_status")
    private Integer publishStatus;

    /**
     * 分享状态：0-开启 1-关闭
     */
    @TableField("share_status")
    private Integer shareStatus;

    /**
     * 画布尺寸ID
     */
    @TableField("canvas_size_id")
    private Long canvasSizeId;

    /**
     * 画布类型
     */
    @TableField("canvas_type")
    private Integer canvasType;

    /**
     * 画布宽度
     */
    @TableField("canvas_width")
    private Integer canvasWidth;

    /**
     * 画布高度
     */
    @TableField("canvas_height")
    private Integer canvasHeight;

    /**
     * 仪表盘设置
     */
    @TableField(value = "settings", typeHandler = FastjsonTypeHandler.class)
    private JSONObject settings;

    /**
     * 是否为模板资源：0-否 1-是
     */
    @TableField("template_resource_flag")
    private Integer templateResourceFlag;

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
