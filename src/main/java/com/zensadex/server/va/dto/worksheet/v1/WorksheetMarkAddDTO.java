/*
 * Request body for adding mark items to a worksheet: id names the owning worksheet directory and
 * markConfig carries the items. @Valid applies validation to each MarkItemDTO, while @NotNull
 * rejects a missing list but still accepts an empty one.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 添加工作表标记项参数DTO
 */
@Data
@NoArgsConstructor(access = AccessLevel.PUBLIC)
@Schema(description = "添加工作表标记项参数DTO")
@Accessors(chain = true)
public class WorksheetMarkAddDTO implements Serializable {
    /**
     * Fixed serialization version for Serializable compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 所属工作表目录ID
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 标记配置项列表
     */
    @Valid
    @NotNull(message = "标记项列表不能为空")
    private List<MarkItemDTO> markConfig;
}
