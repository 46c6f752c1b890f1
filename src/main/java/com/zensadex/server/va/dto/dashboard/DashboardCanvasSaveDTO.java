/*
 * Carries a dashboard canvas save request: the owning dashboard, a canvas size, an optional list
 * of component configurations and a publish status, with both ids and the status required to be
 * non-null.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

@Data
@Schema(description = "仪表盘组件(新增时使用)")
@Accessors(chain = true)
public class DashboardCanvasSaveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "所属仪表盘ID不能为空")
    @Schema(description = "所属仪表盘ID", example = "10000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dashboardId;

    @NotNull(message = "画布尺寸ID不能为空")
    @Schema(description = "画布尺寸ID", example = "10000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long canvasSizeId;

    /**
     * May be null or empty, since no size or non-null constraint applies to the list itself.
     */
    @Schema(description = "组件内容配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @FastFailValid
    private List<DashboardComponentDTO>  components;

    /**
     * Must be 0 or 1; NotNull rejects null before the range matters.
     */
    @NotNull(message = "发布状态不能为空")
    @Schema(description = "发布状态", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    private Integer                status;
}
