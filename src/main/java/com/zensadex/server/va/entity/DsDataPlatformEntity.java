/*
 * Maps one entry in the catalogue of supported data platforms, keyed by a database type name and
 * grouped by platform type; DsDatasourceEntity points at a row through dataPlatformId. The row has
 * no audit or timestamp columns.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 功能描述: 数据平台(ds_data_platform), 支持的数据库类型目录
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("ds_data_platform")
public class DsDataPlatformEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus generates this at insert when it is left null.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 数据库类型 (DbTypeEnum 的 value)
     */
    @TableField("name")
    private String name;

    /**
     * 展示名称 (文件系统平台为 Excel / Csv)
     */
    @TableField("display_name")
    private String displayName;

    /**
     * 平台类型 (DataPlatformTypeEnum)
     */
    @TableField("type")
    private Integer type;

    /**
     * Stored as given, with no type handler or fill.
     */
    @TableField("logo_url")
    private String logoUrl;

    /**
     * 状态 (ActivateStateEnum: 1-启用 0-停用)
     */
    @TableField("status")
    private Integer status;
}
