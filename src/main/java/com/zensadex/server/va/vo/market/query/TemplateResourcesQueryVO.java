/*
 * Serializable holder of four id lists, for datasources, datasets, worksheets and dashboards, used
 * for a template resource query.
 */
package com.zensadex.server.va.vo.market.query;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "模板资源信息返回信息")
public class TemplateResourcesQueryVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @NotNull(message = "数据源ids不能为空")
    @Schema(description = "数据源ids", example = "[1,2,3]")
    private List<Long> datasourceIds;

    /**
     * Unlike datasourceIds, this list and the two below carry no constraint and may be null.
     */
    @Schema(description = "数据集ids", example = "[1,2,3]")
    private List<Long> datasetIds;

    @Schema(description = "工作表ids", example = "[1,2,3]")
    private List<Long> worksheetIds;

    @Schema(description = "仪表板ids", example = "[1,2,3]")
    private List<Long> dashboardIds;
}
