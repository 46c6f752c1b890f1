/*
 * Describes one component placed on a dashboard: its identifiers, a type code and an optional
 * nested configuration. FeignDashboardCanvasSaveDTO holds a list of these.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Schema(description = "仪表盘组件(新增时使用)")
@Accessors(chain = true)
public class FeignDashboardComponentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The row id and the component id are strings, while the dashboard id is a Long.
     */
    @Schema(description = "主键ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String id;

    /**
     * The enclosing canvas DTO also carries a dashboardId, and nothing in these classes keeps the
     * two equal.
     */
    @Schema(description = "所属仪表盘ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long dashboardId;

    @Schema(description = "组件ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentId;

    /**
     * The codes 0, 1 and 2 are only documented, and nothing here rejects other values. Code 2 is
     * the base-component case that the nested config's content field is for.
     */
    @Schema(description = "组件类型 0-常规图表 1-智能图表 2-基础组件", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer componentType;

    @Schema(description = "组件内容配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private FeignDashboardComponentConfigDTO componentConfig;
}
