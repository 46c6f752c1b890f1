/*
 * Request body for creating an application user; only username and password are required, and
 * every other profile field is optional and unchecked.
 */
package com.zensadex.server.va.dto.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * 新增应用用户（请求参数）
 */
@Data
@Accessors(chain = true)
@Schema(description = "新增应用用户")
public class UserAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * NotBlank rejects null, "" and "   "; Length then caps the account at 64 chars.
     */
    @NotBlank(message = "账号不能为空")
    @Length(max = 64, message = "账号不能超过64个字符")
    @Schema(description = "账号", example = "zhangsan", requiredMode = Schema.RequiredMode.REQUIRED)
    private String username;

    /**
     * Only presence is checked; no length or strength rule applies here.
     */
    @NotBlank(message = "密码不能为空")
    @Schema(description = "密码", example = "xxxx", requiredMode = Schema.RequiredMode.REQUIRED)
    private String password;

    @Schema(description = "昵称", example = "张三")
    private String nickName;

    @Schema(description = "头像地址", example = "")
    private String avatar;

    @Schema(description = "邮箱", example = "zhangsan@example.com")
    private String email;

    @Schema(description = "电话", example = "13800000000")
    private String tel;

    /**
     * Held as a String; the yyyy-MM-dd form is documented but not validated, so "1990/01/01" still
     * binds.
     */
    @Schema(description = "生日(yyyy-MM-dd)", example = "1990-01-01")
    private String birthday;

    /**
     * Neither gender nor status has a range constraint, so any integer is accepted at this layer.
     */
    @Schema(description = "性别", example = "1")
    private Integer gender;

    @Schema(description = "状态", example = "1")
    private Integer status;

    @Schema(description = "备注", example = "备注")
    private String remark;
}
