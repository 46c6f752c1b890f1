/*
 * Profile record for an application user: account, nickname, avatar, contact fields, birthday,
 * coded gender and status, remark and timestamps. Every field is a wrapper or String, so any of
 * them may be null. The Lombok toString prints every field, including email and phone.
 */
package com.zensadex.server.va.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 应用用户信息（返回结果, 也作为列表查询条件）
 */
@Data
@Accessors(chain = true)
@Schema(description = "应用用户信息")
public class UserVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID", example = "123456")
    private Long id;

    @Schema(description = "账号", example = "zhangsan")
    private String username;

    @Schema(description = "昵称", example = "张三")
    private String nickName;

    @Schema(description = "头像地址", example = "")
    private String avatar;

    @Schema(description = "邮箱", example = "zhangsan@example.com")
    private String email;

    @Schema(description = "电话", example = "13800000000")
    private String tel;

    /**
     * Kept as a String in yyyy-MM-dd form, not a LocalDate, so this class does not check the
     * format.
     */
    @Schema(description = "生日(yyyy-MM-dd)", example = "1990-01-01")
    private String birthday;

    @Schema(description = "性别", example = "1")
    private Integer gender;

    @Schema(description = "状态", example = "1")
    private Integer status;

    @Schema(description = "备注", example = "备注")
    private String remark;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
