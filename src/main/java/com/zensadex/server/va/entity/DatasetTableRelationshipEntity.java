/*
 * Maps one join between two tables of the same dataset. sourceTableId and targetTableId are
 * DatasetTableEntity ids, and joinType is an integer code for the kind of join. The matched
 * columns are not on this row; they are in DatasetFieldJoinConditionEntity rows that point back
 * through relationshipId. The id is generated at insert when null, and the audit columns are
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
 * 数据集数据表关联关系
 */
@Data
@Accessors(chain = true)
@TableName("dataset_table_relationship")
public class DatasetTableRelationshipEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 数据集ID
     */
    @TableField("dataset_id")
    private Long datasetId;

    /**
     * 源表ID
     */
    @TableField("source_table_id")
    private Long sourceTableId;

    /**
     * 目标表ID
     */
    @TableField("target_table_id")
    private Long targetTableId;

    /**
     * 关联方式
     */
    @TableField("join_type")
    private Integer joinType;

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
