/*
 * Request body for editing a user-application link; no field carries a constraint, so any of them
 * may be null.
 */
package com.zensadex.server.va.dto.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 修改用户-应用关系（请求参数），id 取自路径
 */
@Data
@Accessors(chain = true)
@Schema(description = "修改用户-应用关系")
public class UserApplicationUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID", example = "123456")
    private Long id;

    @Schema(description = "用户ID", example = "123456")
    private Long userId;

    @Schema(description = "应用ID", example = "123456")
    private Long applicationId;
}
