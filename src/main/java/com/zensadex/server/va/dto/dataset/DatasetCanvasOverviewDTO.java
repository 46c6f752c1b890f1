/*
 * Holds the canvas data preview request: every save field and constraint from
 * DatasetCanvasSaveDTO, plus an optional sort order for the previewed rows.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.server.va.dto.sql.QueryOrderByDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 画布数据预览参数
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "数据集画布数据预览参数")
public class DatasetCanvasOverviewDTO extends DatasetCanvasSaveDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No constraint is declared here, so a null or empty list passes validation.
     */
    @Schema(description = "排序条件", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<QueryOrderByDTO> orderBys;

}
