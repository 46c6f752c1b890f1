/*
 * MyBatis-Plus entity for the zensadex_user table, holding an application user's account, profile,
 * status and audit columns. Lombok provides chained accessors. The four audit columns carry
 * FieldFill marks, so a MetaObjectHandler can set them on insert and update.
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
 * 功能描述: 应用用户信息(zensadex_user)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("zensadex_user")
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the key on insert when id is null, so new users can be
     * saved without one.
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 账号
     */
    @TableField("username")
    private String username;

    @TableField("password")
    private String password;

    @TableField("nick_name")
    private String nickName;

    @TableField("avatar")
    private String avatar;

    @TableField("email")
    private String email;

    /**
     * Contact fields are plain strings, and this class applies no format or length check to them.
     */
    @TableField("tel")
    private String tel;

    /**
     * 生日 (yyyy-MM-dd)
     */
    @TableField("birthday")
    private String birthday;

    /**
     * 性别
     */
    @TableField("gender")
    private Integer gender;

    /**
     * 状态
     */
    @TableField("status")
    private Integer status;

    /**
     * Free-text remark column with no constraint applied at this level.
     */
    @TableField("remark")
    private String remark;

    /**
     * The create columns are filled only on insert. The update columns below use INSERT_UPDATE, so
     * a MetaObjectHandler sets them on every insert and update.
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
