/*
 * MyBatis-Plus entity for the dq_query_log table, holding one log row per executed SQL statement.
 * Each row records its data source, status, duration, statement type, result count and any error
 * text. Lombok generates accessors, and chained setters let a caller fill a row in one expression
 * before handing it to a mapper. The creator, creation time and deleted flag are marked
 * FieldFill.INSERT, which asks MyBatis-Plus to fill them through its meta-object handler on
 * insert.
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
 * <p>
 * 功能描述: 查询历史日志(DqQueryLogEntity.java)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("dq_query_log")
public class DqQueryLogEntity implements Serializable {

    /**
     * A fixed version keeps serialized instances compatible across changes that leave the fields
     * intact.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IdType.NONE sets no key strategy on this field, so the id follows MyBatis-Plus global
     * configuration or whatever the caller assigns.
     */
    @TableId(value = "id", type = IdType.NONE)
    private Long id;

    /**
     * Stores the statement text in full; no length limit is declared on this side.
     */
    @TableField("sql_statement")
    private String sqlStatement;

    /**
     * Stored as a plain Long; nothing in this class checks that it refers to an existing record.
     */
    @TableField("query_record_id")
    private Long queryRecordId;

    /**
     * 设置: 数据源ID
     */
    @TableField("datasource_id")
    private Long datasourceId;

    /**
     * 设置: 执行状态（0 执行成功 1  执行失败）
     */
    @TableField("execute_status")
    private Integer executeStatus;

    /**
     * 设置: 执行时长(毫秒)
     */
    @TableField("execute_time")
    private Integer executeTime;

    /**
     * 设置: 执行类型（1 查询 2 新增 3 修改 4 删除）
     */
    @TableField("statement_type")
    private Integer statementType;

    /**
     * 设置: 结果总数
     */
    @TableField("result_total")
    private Integer resultTotal;

    /**
     * 设置: 错误日志
     */
    @TableField("err_log")
    private String errLog;

    /**
     * 设置: 创建人
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private Long createBy;

    /**
     * 设置: 创建时间
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 设置: 删除标识(0-未删除 1-已删除)
     */
    @TableField(value = "deleted", fill = FieldFill.INSERT)
    private Integer deleted;

    /**
     * 设置: 角色ID (保留字段)
     */
    @TableField("sys_group_id")
    private Long sysGroupId;
}
