/*
 * Wraps the annotation lines to save for one worksheet, which is identified by a non-null id.
 * @Valid cascades validation to every element of chartAnnotationConfig, but nothing constrains the
 * list itself, so it may be null or empty.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 工作表图表标注配置实体DTO
 *
 */
@Data
@Accessors(chain = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
@Schema(description = "图表标注配置项(新增时使用)")
public class FeignWorksheetChartAnnotationConfigSaveDTO implements Serializable {

    /**
     * Stays 1 so serialized forms remain compatible; because it is static, Lombok's equals and
     * hashCode ignore it.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 所属工作表目录ID
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 图表标注配置项
     */
    @Valid
    @Schema(description = "图表标注配置项", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<FeignWorksheetChartAnnotationConfigDTO> chartAnnotationConfig;

}
