/*
 * Binds FoldEntity's shared fold-tree columns to the dataset_fold table without adding fields.
 * callSuper = true makes equals and hashCode compare the inherited fields; without it, any two
 * instances would be equal.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 数据集分组(目录树节点，type=0 为分组，其余为数据集节点)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("dataset_fold")
public class DatasetFoldEntity extends FoldEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
