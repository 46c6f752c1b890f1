/*
 * Returns a user's profile and account fields as a plain transfer object.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 应用用户信息(不含密码)，与服务端 UserVO 字段一致
 */
@Data
@Accessors(chain = true)
@Schema(description = "应用用户信息")
public class ZensadexClientUserVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "账号")
    private String username;

    @Schema(description = "昵称")
    private String nickName;

    @Schema(description = "头像地址")
    private String avatar;

    @Schema(description = "邮箱")
    private String email;

    @Schema(description = "电话")
    private String tel;

    /**
     * Kept as text in yyyy-MM-dd form, so no date parsing happens here and a malformed value
     * passes through unchanged.
     */
    @Schema(description = "生日(yyyy-MM-dd)")
    private String birthday;

    /**
     * Gender and status are integer codes whose meanings are not defined here.
     */
    @Schema(description = "性别")
    private Integer gender;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "备注")
    private String remark;

    /**
     * Unlike birthday, the timestamps are LocalDateTime values, which carry no zone or offset.
     */
    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
