/*
 * Binds the shared fold-tree columns to ds_fold and adds dsId, the link from a node to its
 * datasource. callSuper = true keeps the inherited fields in equals and hashCode, and Serializable
 * comes from FoldEntity.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * <p>
 * 功能描述: 数据源分组(ds_fold), type=1 的节点关联一个数据源
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("ds_fold")
public class DsFoldEntity extends FoldEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 关联的数据源ID (分组节点为空)
     */
    @TableField("ds_id")
    private Long dsId;
}
