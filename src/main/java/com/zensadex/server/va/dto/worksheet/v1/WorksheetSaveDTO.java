/*
 * Carries a worksheet's saved settings: the worksheet id, dataset and template ids,
 * dimension/measure groups, chart style entries and mark entries. The status field chooses between
 * save only (0) and save and publish (1), and @Range rejects any other value, such as 2. Only id
 * and status have @NotNull, so a null datasetId, templateId or list passes Bean Validation even
 * though the schema marks them required. mdConfig and styleSetting carry @FastFailValid, but
 * markConfig does not. The status field is protected, so subclasses can read it directly.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 工作表保存设置信息(保存/保存并发布)
 *
 */
@Schema(description = "工作表保存设置信息(保存/保存并发布)")
@Data
@Accessors(chain = true)
public class WorksheetSaveDTO implements Serializable {

    /**
     * Fixed serialization version for the Serializable contract. Changing it breaks deserializing
     * older forms.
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
     * 数据集ID
     */
    @Schema(description = "数据集ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasetId;

    /**
     * 模板ID
     */
    @Schema(description = "模板ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long templateId;

    /**
     * 维度和度量设置项
     */
    @Schema(description = "维度和度量设置项", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private List<WorksheetMdConfigDTO> mdConfig;

    /**
     * 图表样式设置项
     */
    @Schema(description = "图表样式设置项", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private List<WorksheetChartTemplateConfigDTO> styleSetting;

    /**
     * 发布状态  0-仅保存(待发布) 1-保存并发布(已发布)
     */
    @Schema(description = "发布状态 0-仅保存(待发布) 1-保存并发布(已发布)", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    @NotNull(message = "发布状态不能为空")
    protected Integer status;

    /**
     * 标记配置
     */
    @Schema(description = "标记配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<MarkItemDTO> markConfig;
}
