/*
 * Maps one column-matching condition of a join between two tables of a dataset. relationshipId
 * points at the DatasetTableRelationshipEntity holding the source table, target table and join
 * type. sourceField and targetField are column names in those two tables. The comparison is stored
 * twice, as the numeric operatorType and as the operator text. datasetId is carried directly, so
 * all conditions of a dataset can be selected without going through relationship rows. The id is
 * generated at insert when null, and the audit columns are marked for fill.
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
 * 数据集关联条件
 */
@Data
@Accessors(chain = true)
@TableName("dataset_field_join_condition")
public class DatasetFieldJoinConditionEntity implements Serializable {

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
     * 关联关系ID
     */
    @TableField("relationship_id")
    private Long relationshipId;

    /**
     * 源表字段
     */
    @TableField("source_field")
    private String sourceField;

    /**
     * 目标表字段
     */
    @TableField("target_field")
    private String targetField;

    /**
     * 操作符类型
     */
    @TableField("operator_type")
    private Integer operatorType;

    /**
     * 操作符
     */
    @TableField("operator")
    private String operator;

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
