/*
 * Maps one placement of a component on a dashboard. dashboardId names the dashboard, componentId
 * and componentType identify what is placed, and componentConfig holds that placement's settings.
 * componentConfig is a plain String with no type handler, so its JSON is stored and returned as
 * text and must be serialized and parsed outside the mapper. The id is generated at insert when
 * null. createBy and createTime are marked for fill on insert, and updateBy and updateTime on
 * insert and update; MyBatis-Plus applies these through a registered MetaObjectHandler.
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
 * 仪表盘组件
 */
@Data
@Accessors(chain = true)
@TableName("dashboard_components")
public class DashboardComponentsEntity implements Serializable {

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
     * 组件ID(图表组件为工作表ID)
     */
    @TableField("component_id")
    private Long componentId;

    /**
     * 组件类型
     */
    @TableField("component_type")
    private Integer componentType;

    /**
     * 组件配置(JSON)
     */
    @TableField("component_config")
    private String componentConfig;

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
