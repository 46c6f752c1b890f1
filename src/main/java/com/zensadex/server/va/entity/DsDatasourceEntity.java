/*
 * Maps one configured datasource: the platform it runs on, how to connect to it, extra properties
 * and whether it is active. FastjsonTypeHandler holds connectRecipe and customProperties as
 * fastjson JSONObjects stored as JSON text. autoResultMap = true makes that conversion happen on
 * reads as well as writes. A datasource is placed in the ds_fold tree by a DsFoldEntity whose dsId
 * names it.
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
 * <p>
 * 功能描述: 数据源(ds_datasource)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName(value = "ds_datasource", autoResultMap = true)
public class DsDatasourceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus generates this at insert when it is left null.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 数据平台ID (ds_data_platform.id)
     */
    @TableField("data_platform_id")
    private Long dataPlatformId;

    @TableField("name")
    private String name;

    /**
     * 数据源类型 (DataPlatformTypeEnum, 4-文件系统)
     */
    @TableField("type")
    private Integer type;

    /**
     * 连接配置 (JSON: host/port/username/password/database/...Options)
     */
    @TableField(value = "connect_recipe", typeHandler = FastjsonTypeHandler.class)
    private JSONObject connectRecipe;

    /**
     * 自定义配置包 (JSON)
     */
    @TableField(value = "custom_properties", typeHandler = FastjsonTypeHandler.class)
    private JSONObject customProperties;

    @TableField("description")
    private String description;

    /**
     * 状态 (1-启用 0-停用)
     */
    @TableField("status")
    private Integer status;

    /**
     * 是否为模板资源 (0-否 1-是)
     */
    @TableField("template_resource_flag")
    private Integer templateResourceFlag;

    /**
     * Marked for fill on insert only; the two update fields below are filled on both insert and
     * update.
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private Long createBy;

    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_by", fill = FieldFill.INSERT_UPDATE)
    private Long updateBy;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
