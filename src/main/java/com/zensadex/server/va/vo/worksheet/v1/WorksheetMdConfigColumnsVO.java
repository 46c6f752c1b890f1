/*
 * Groups the worksheet fields that belong to one md config entry and one dataset, so that a
 * response can return them together as a single Lombok bean.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * MdConfig对应的字段信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "MdConfig对应的字段信息")
public class WorksheetMdConfigColumnsVO implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "ID: 来源于work_sheet_md_config中的id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long belongMdConfigId;

    @Schema(description = "数据集ID", example = "11110000001111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasetId;

    /**
     * Each element is a full WorksheetMdColumnVO, and Jackson writes them in list order.
     */
    @Schema(description = "度量字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorksheetMdColumnVO> columns;

}
