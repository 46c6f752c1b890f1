/*
 * Request body that publishes or unpublishes a dashboard.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 仪表盘状态(发布/取消发布)
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘状态(发布/取消发布)")
public class DashboardUpdateStatusDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike status, the id has no NotNull, so a body without it still passes validation.
     */
    @Schema(description = "仪表盘ID")
    private Long id;

    @Schema(description = "0-待发布 1-已发布")
    @NotNull(message = "发布状态不能为空")
    @Range(min = 0, max = 1, message = "发布状态有误")
    private Integer status;
}
