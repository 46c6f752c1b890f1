/*
 * Maps one table placed on a dataset's canvas: the datasource, schema and table it reads, its
 * alias and its position. coordinateX and coordinateY are doubles, so positions keep fractional
 * values such as 120.5. DatasetTableRelationshipEntity refers to these rows by sourceTableId and
 * targetTableId, and DatasetTableFieldEntity refers to them by tableId. datasourceId is stored per
 * table as well as on the dataset. The id is generated at insert when null, and the audit columns
 * are marked for insert or insert-and-update fill.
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
 * 数据集数据表
 */
@Data
@Accessors(chain = true)
@TableName("dataset_table")
public class DatasetTableEntity implements Serializable {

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
     * 数据源ID
     */
    @TableField("datasource_id")
    private Long datasourceId;

    /**
     * 库名(文件数据源为文件名)
     */
    @TableField("schema_name")
    private String schemaName;

    /**
     * 表名
     */
    @TableField("table_name")
    private String tableName;

    /**
     * 表别名
     */
    @TableField("table_alias")
    private String tableAlias;

    /**
     * 画布X坐标
     */
    @TableField("coordinate_x")
    private Double coordinateX;

    /**
     * 画布Y坐标
     */
    @TableField("coordinate_y")
    private Double coordinateY;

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
