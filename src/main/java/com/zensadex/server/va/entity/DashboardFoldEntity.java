/*
 * Binds FoldEntity's shared fold-tree columns to the dashboard_fold table without adding fields.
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
 * 仪表盘分组(目录树节点，type=0 为分组，其余为仪表盘节点)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("dashboard_fold")
public class DashboardFoldEntity extends FoldEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
