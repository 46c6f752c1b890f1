/*
 * MyBatis-Plus entity for zensadex_sys_user that maps only the id column, generated by ASSIGN_ID
 * when it is null on insert. No other column of that table is read or written through this class.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * <p>
 * 功能描述: 系统用户(zensadex_sys_user)
 * </p>
 */
@Data
@Accessors(chain = true)
@TableName("zensadex_sys_user")
public class ZensadexSysUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;
}
