/*
 * Returns one entry in a dataset list: its id, name, type, publish status and data source id.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据集列表返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集列表返回信息")
public class FeignDatasetListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据集ID")
    private Long id;

    @Schema(description = "数据集名称")
    private String name;

    /**
     * The codes are descriptive only; no check limits the value to 0 or 1.
     */
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集")
    private Integer type;

    @Schema(description = "0-待发布 1-已发布")
    private Integer status;

    @Schema(description = "数据源ID")
    private Long datasourceId;
}
