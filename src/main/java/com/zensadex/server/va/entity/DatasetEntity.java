/*
 * Maps one dataset, filed in the dataset_fold tree through catalogId. A dataset is defined either
 * by sqlContent or by a canvas of tables. The canvas form is spread over rows that carry this
 * dataset's id in a dataset_id column: DatasetTableEntity for placed tables,
 * DatasetTableRelationshipEntity and DatasetFieldJoinConditionEntity for how they join, and
 * DatasetTableFieldEntity for their columns. status uses 1 for published, matching the dashboard
 * publish code. The id is generated at insert when null, and the audit columns are marked for
 * fill.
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
 * 数据集
 */
@Data
@Accessors(chain = true)
@TableName("dataset")
public class DatasetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 数据集名称
     */
    @TableField("name")
    private String name;

    /**
     * 数据集类型：0-SQL数据集，1-画布数据集
     */
    @TableField("type")
    private Integer type;

    /**
     * 所属分组节点ID(dataset_fold.id)
     */
    @TableField("catalog_id")
    private Long catalogId;

    /**
     * 数据源ID
     */
    @TableField("datasource_id")
    private Long datasourceId;

    /**
     * 状态：0-待发布 1-已发布
     */
    @TableField("status")
    private Integer status;

    /**
     * 备注
     */
    @TableField("description")
    private String description;

    /**
     * 数据集SQL
     */
    @TableField("sql_content")
    private String sqlContent;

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
