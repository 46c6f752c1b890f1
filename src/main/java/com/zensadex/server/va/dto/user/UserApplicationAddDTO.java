/*
 * Request body linking one user to one application; both ids are required, and a null in either is
 * rejected with that field's own message.
 */
package com.zensadex.server.va.dto.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 新增用户-应用关系（请求参数）
 */
@Data
@Accessors(chain = true)
@Schema(description = "新增用户-应用关系")
public class UserApplicationAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "用户ID不能为空")
    @Schema(description = "用户ID", example = "123456", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long userId;

    @NotNull(message = "应用ID不能为空")
    @Schema(description = "应用ID", example = "123456", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long applicationId;
}
