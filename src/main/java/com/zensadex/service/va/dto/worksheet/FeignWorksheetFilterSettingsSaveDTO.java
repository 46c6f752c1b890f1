/*
 * Request body that edits the filters of one worksheet directory. Only the ID is required. The
 * filterSetting list has no constraint, so null or empty is accepted.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 工作表过滤器保存(编辑时使用)
 *
 */
@Schema(description = "工作表过滤器保存(编辑时使用)")
@Data
@Accessors(chain = true)
public class FeignWorksheetFilterSettingsSaveDTO  implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 所属工作表目录ID
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 过滤设置项
     */
    @Schema(description = "过滤器配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<FeignWorksheetFilterSettingDTO> filterSetting;
}
