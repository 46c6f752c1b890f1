/*
 * Returns one worksheet list entry, carrying the ids of its group, dataset and data source
 * alongside its name and publish status.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 工作表列表项
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表列表项")
public class FeignWorksheetOutListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID")
    private Long id;

    @Schema(description = "工作表名称")
    private String name;

    @Schema(description = "所属分组节点ID")
    private Long foldId;

    /**
     * Uses the same 0 and 1 codes as FeignWorksheetStatusUpdateDTO.status.
     */
    @Schema(description = "发布状态 0-未发布 1-已发布")
    private Integer status;

    @Schema(description = "数据集ID")
    private Long datasetId;

    @Schema(description = "数据源ID")
    private Long datasourceId;
}
