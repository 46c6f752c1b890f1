/*
 * Table binding for worksheet_fold. Every column and accessor comes from FoldEntity, and callSuper
 * = true makes equals and hashCode include those inherited fields.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 工作表分组(目录树节点，type=0 为分组，其余为工作表节点)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("worksheet_fold")
public class WorksheetFoldEntity extends FoldEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
