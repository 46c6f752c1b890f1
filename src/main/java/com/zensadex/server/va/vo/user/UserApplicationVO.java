/*
 * Each row ties one userId to one applicationId, with a creation time. id is the key of the link
 * itself, not of either party. Lombok gives value equality over all four fields and chained
 * setters.
 */
package com.zensadex.server.va.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 用户-应用关系（返回结果, 也作为列表查询条件）
 */
@Data
@Accessors(chain = true)
@Schema(description = "用户-应用关系")
public class UserApplicationVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "ID", example = "123456")
    private Long id;

    @Schema(description = "用户ID", example = "123456")
    private Long userId;

    @Schema(description = "应用ID", example = "123456")
    private Long applicationId;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
