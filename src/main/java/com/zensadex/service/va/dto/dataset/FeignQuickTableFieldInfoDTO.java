/*
 * Wraps a dataset id and the list of its edited fields for a quick field update; Lombok supplies
 * the accessors and chained setters.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "快速编辑表字段信息参数")
public class FeignQuickTableFieldInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "数据集ID不能为空")
    @Schema(description = "数据集ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasetId;

    @NotNull(message = "字段信息不能为空")
    @Valid
    private List<FeignQuickTableFieldDTO> columns;
}
