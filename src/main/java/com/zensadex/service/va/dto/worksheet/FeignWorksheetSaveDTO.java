/*
 * A serializable request for saving a worksheet, or for saving and publishing it, which the status
 * value chooses. It carries the worksheet id, dataset and template ids, and lists of
 * dimension/measure groups, chart style settings and mark items. Lombok generates the accessors,
 * and the setters chain. Only id and status have bean-validation constraints. Status must be 0 or
 * 1, so 2 is rejected. The datasetId, templateId and list fields can pass validation as null even
 * though the schema marks them required. The group and style lists carry FastFailValid. Status is
 * protected, so subclasses can read it directly.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.service.va.dto.visactor.FeignMarkItemDTO;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 工作表保存设置信息(保存/保存并发布)
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表保存设置信息(保存/保存并发布)")
public class FeignWorksheetSaveDTO implements Serializable {
    /**
     * Fixed at 1, so the serialized form matches only while this value and the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 工作表ID
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = RequiredMode.REQUIRED)
    private Long id;

    /**
     * 数据集ID
     */
    @Schema(description = "数据集ID", example = "1000000000", requiredMode = RequiredMode.REQUIRED)
    private Long datasetId;

    /**
     * 模板ID
     */
    @Schema(description = "模板ID", example = "1000000000", requiredMode = RequiredMode.REQUIRED)
    private Long templateId;

    /**
     * 维度和度量设置项
     */
    @Schema(description = "维度和度量设置项", requiredMode = RequiredMode.REQUIRED)
    @FastFailValid
    private List<FeignWorksheetMdConfigDTO> mdConfig;

    /**
     * 图表样式设置项
     */
    @Schema(description = "图表样式设置项", requiredMode = RequiredMode.REQUIRED)
    @FastFailValid
    private List<FeignWorksheetChartTemplateConfigDTO> styleSetting;

    /**
     * 发布状态 0-仅保存(待发布) 1-保存并发布(已发布)
     */
    @Schema(description = "发布状态 0-仅保存(待发布) 1-保存并发布(已发布)", example = "0",
            requiredMode = RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    @NotNull(message = "发布状态不能为空")
    protected Integer status;

    /**
     * 标记配置项
     */
    @Schema(description = "标记配置", requiredMode = RequiredMode.REQUIRED)
    private List<FeignMarkItemDTO> markConfig;
}
