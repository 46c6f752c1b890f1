/*
 * Maps a reusable dashboard building block from dashboard_base_component.
 * DashboardBaseComponentConfigHandler converts its config column to and from a
 * BaseComponentContentVO. autoResultMap = true lets that handler run when rows are read, not only
 * when they are written. MyBatis-Plus generates the id at insert when it is null. publishStatus
 * follows the chart template codes, 0 listed and 1 unlisted. The timestamps have no fill strategy,
 * so MyBatis-Plus does not set them automatically.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zensadex.server.va.handler.DashboardBaseComponentConfigHandler;
import com.zensadex.server.va.vo.dashboard.base.BaseComponentContentVO;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘基础组件
 */
@Data
@Accessors(chain = true)
@TableName(value = "dashboard_base_component", autoResultMap = true)
public class DashboardBaseComponentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 组件名称
     */
    @TableField("name")
    private String name;

    /**
     * 组件描述
     */
    @TableField("description")
    private String description;

    /**
     * 组件类型
     */
    @TableField("type")
    private Integer type;

    /**
     * 上架状态 0-上架 1-下架
     */
    @TableField("publish_status")
    private Integer publishStatus;

    /**
     * 组件配置
     */
    @TableField(value = "config", typeHandler = DashboardBaseComponentConfigHandler.class)
    private BaseComponentContentVO config;

    /**
     * 排序
     */
    @TableField("sort")
    private Integer sort;

    /**
     * 创建时间
     */
    @TableField("create_time")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField("update_time")
    private LocalDateTime updateTime;
}
