/*
 * Request body for saving a dashboard canvas: it names the dashboard and the canvas size, holds an
 * optional list of components and a publish status. When bean validation runs, it rejects a
 * missing dashboard id, canvas size id or status with the messages given.
 */
package com.zensadex.service.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 添加仪表盘画布
 */
@Data
@Schema(description = "仪表盘组件(新增时使用)")
@Accessors(chain = true)
public class FeignDashboardCanvasSaveDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotNull(message = "所属仪表盘ID不能为空")
    @Schema(description = "所属仪表盘ID", example = "10000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dashboardId;

    @NotNull(message = "画布尺寸ID不能为空")
    @Schema(description = "画布尺寸ID", example = "10000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long canvasSizeId;

    /**
     * There is no NotNull here, so a null or empty component list passes these constraints.
     */
    @Schema(description = "组件内容配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @FastFailValid
    private List<FeignDashboardComponentDTO> components;

    /**
     * Range accepts only 0 and 1, so a status of 2 fails with "发布状态有误". Range lets null through,
     * which is why NotNull is also needed.
     */
    @NotNull(message = "发布状态不能为空")
    @Range(min = 0, max = 1, message = "发布状态有误")
    @Schema(description = "发布状态", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer status;
}
