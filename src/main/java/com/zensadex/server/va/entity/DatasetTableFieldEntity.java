/*
 * Maps one column of a table in a dataset. tableId links it to its DatasetTableEntity and
 * datasetId to the dataset, and the table name is copied onto the row. fieldType is free text from
 * the source, while dataType narrows it to one of the three listed codes. A column has two name
 * overrides, alias and implicitAlias. checked is a flag, so columns that are not selected still
 * have rows, stored with 0. The id is generated at insert when null. createBy and createTime are
 * marked for insert fill, and updateBy and updateTime for insert and update.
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
 * 数据集字段
 */
@Data
@Accessors(chain = true)
@TableName("dataset_table_field")
public class DatasetTableFieldEntity implements Serializable {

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
     * 数据集数据表ID
     */
    @TableField("table_id")
    private Long tableId;

    /**
     * 表名
     */
    @TableField("table_name")
    private String tableName;

    /**
     * 字段名
     */
    @TableField("field_name")
    private String fieldName;

    /**
     * 字段原始类型
     */
    @TableField("field_type")
    private String fieldType;

    /**
     * 数据类型：1-字符串 2-时间 3-数值
     */
    @TableField("data_type")
    private Integer dataType;

    /**
     * 字段别名
     */
    @TableField("alias")
    private String alias;

    /**
     * 字段隐式别名
     */
    @TableField("implicit_alias")
    private String implicitAlias;

    /**
     * 字段备注
     */
    @TableField("comment")
    private String comment;

    /**
     * 是否勾选：0-否 1-是
     */
    @TableField("checked")
    private Integer checked;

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
