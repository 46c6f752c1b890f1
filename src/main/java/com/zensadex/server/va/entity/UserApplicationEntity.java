/*
 * MyBatis-Plus entity for user_application, where each row links one user id to one application
 * id. The audit columns carry FieldFill marks, so a MetaObjectHandler can set them instead of the
 * caller.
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
 * 功能描述: 用户-应用关系(user_application)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("user_application")
public class UserApplicationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    @TableField("user_id")
    private Long userId;

    @TableField("application_id")
    private Long applicationId;

    /**
     * FieldFill.INSERT fills create_by and create_time only on insert. The update_by and
     * update_time columns below use INSERT_UPDATE, so they are filled on both insert and update.
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private Long createBy;

    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @TableField(value = "update_by", fill = FieldFill.INSERT_UPDATE)
    private Long updateBy;

    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
