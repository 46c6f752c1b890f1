/*
 * Groups the column settings that belong to one md config and one dataset, with the same Lombok
 * accessors and chained setters as the column class.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: MdConfig对应的字段信息
 */
@Schema(description = "MdConfig对应的字段信息")
@Data
@Accessors(chain = true)
public class FeignWorksheetMdConfigColumnsVO implements Serializable {

    /**
     * 版本
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "ID: 来源于work_sheet_md_config中的id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long belongMdConfigId;

    @Schema(description = "数据集ID", example = "11110000001111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasetId;

    /**
     * No default is assigned, so columns stays null until a setter or deserializer fills it.
     */
    @Schema(description = "度量字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignWorksheetMdColumnVO> columns;
}
