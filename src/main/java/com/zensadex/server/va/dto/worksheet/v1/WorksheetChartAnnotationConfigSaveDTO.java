/*
 * Pairs a worksheet id with the list of annotation configs to save for it. Validating this object
 * checks the id and then cascades into every list element.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
@Schema(description = "图表标注配置项(新增时使用)")
public class WorksheetChartAnnotationConfigSaveDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "所属工作表目录ID",example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "所属工作表ID不能为空")
    private Long id;

    @Schema(description = "图表标注配置项", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Valid
    private List<WorksheetChartAnnotationConfigDTO> chartAnnotationConfig;
}
