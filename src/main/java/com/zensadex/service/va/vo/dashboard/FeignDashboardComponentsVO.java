/*
 * Describes one component placed on a dashboard: its own id, the dashboard it belongs to, the id
 * of the item it shows, a numeric type code and a nested configuration object. Instances are plain
 * beans with chained setters and Lombok-generated equality over all five fields.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘组件信息返回信息")
public class FeignDashboardComponentsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "所属仪表盘ID", example = "1000000000")
    private Long dashboardId;

    @Schema(description = "组件ID：工作表ID或基础组件ID", example = "1000000000")
    private Long componentId;

    @Schema(description = "组件类型 0-常规图表 1-智能图表 2-基础组件", example = "0")
    private Integer componentType;

    @Schema(description = "组件内容配置，整合以下内容：图表渲染内容、坐标、宽高、样式设置等",
            example = "{\"id:\":\"11465456\",\"name\":\"test\"}")
    private FeignDashboardComponentConfigVO componentConfig;
}
