/*
 * Holds the columns shared by the fold-tree tables: id, parent pid, name, node type, description,
 * sort value and audit fields. It carries no TableName; each subclass supplies its table, and
 * MyBatis-Plus picks up these inherited field mappings. sort is a Long because a 13-digit
 * millisecond value exceeds the int maximum of 2,147,483,647. The id is generated at insert when
 * null. createBy and createTime are marked for insert fill, and updateBy and updateTime for insert
 * and update.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 功能描述: 分组(目录树节点)公共字段, 数据源/数据集/工作表/仪表盘分组表共用
 * </p>
 */
@Data
@Accessors(chain = true)
public class FoldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 父级分组ID, 0 为根目录
     */
    @TableField("pid")
    private Long pid;

    /**
     * 名称
     */
    @TableField("name")
    private String name;

    /**
     * 节点类型 (FoldTypeEnum: 0-分组, 1-资源)
     */
    @TableField("type")
    private Integer type;

    /**
     * 描述
     */
    @TableField("description")
    private String description;

    /**
     * 排序值(毫秒时间戳, 降序展示)
     */
    @TableField("sort")
    private Long sort;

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
