/*
 * Maps one chart_template row, the catalogue entry for a chart type, through MyBatis-Plus. Its
 * configuration lives in chart_template_version rows, and currentActiveVersionId selects the one
 * in use. Lombok generates the accessors, and chained setters return the same instance so several
 * values can be set in one expression. MyBatis-Plus generates the id at insert when it is left
 * null. In publishStatus, 0 means listed and 1 unlisted, the reverse of the 1-means-published code
 * on dashboards.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图表模板
 */
@Data
@Accessors(chain = true)
@TableName("chart_template")
public class ChartTemplateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 模板名称
     */
    @TableField("name")
    private String name;

    /**
     * 图表类型
     */
    @TableField("type")
    private Integer type;

    /**
     * 备注
     */
    @TableField("description")
    private String description;

    /**
     * 上架状态 0-上架 1-下架
     */
    @TableField("publish_status")
    private Integer publishStatus;

    /**
     * 当前启用版本ID
     */
    @TableField("current_active_version_id")
    private Long currentActiveVersionId;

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
