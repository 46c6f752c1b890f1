/*
 * Summary of a chart template: its identity, chart type code, publish state, and the id and
 * version label of the version currently enabled.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图表模版信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "图表模版信息")
public class ChartTemplateVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "模板ID")
    private Long id;

    @Schema(description = "模版名称")
    private String name;

    @Schema(description = "图表类型")
    private Integer type;

    @Schema(description = "备注")
    private String description;

    /**
     * In this encoding 0 means listed and 1 means delisted, the reverse of the worksheet publish
     * status, where 1 means published.
     */
    @Schema(description = "上架状态 0-上架 1-下架")
    private Integer publishStatus;

    @Schema(description = "当前启用版本ID")
    private Long currentActiveVersionId;

    /**
     * The label is text, so comparing two versions compares strings, not numbers.
     */
    @Schema(description = "当前启用版本号")
    private String version;
}
