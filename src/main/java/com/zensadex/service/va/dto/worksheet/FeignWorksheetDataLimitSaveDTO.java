/*
 * Request body that saves data limit entries for one worksheet directory. Bean Validation rejects
 * a null ID, and rejects a data limit list that is null or has zero elements, because @Size(min =
 * 1) fails on an empty list.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 数据过滤限制设置保存
 *
 */
@Schema(description = "数据过滤限制设置项(新增时使用)")
@Data
@Accessors(chain = true)
public class FeignWorksheetDataLimitSaveDTO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 所属工作表目录ID
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 数据过滤限制设置项
     */
    @NotNull(message = "数据过滤限制设置项不能为空")
    @Size(min = 1, message = "数据过滤限制设置项不能为空")
    @Schema(description = "数据过滤限制设置项", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignWorksheetDataLimitDTO> dataLimit;

}
