/*
 * Request parameters for moving a dataset folder: the ID of the folder to move and the ID of its
 * new parent.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;

@Schema(name = "移动数据集文件夹请求参数", description = "移动数据集文件夹请求参数")
@Data
@Accessors(chain = true)
public class FeignWorksheetFoldMoveDTO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * A null folder ID fails Bean Validation with the message shown.
     */
    @NotNull(message = "文件夹ID不能为空")
    @Schema(description = "文件夹ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * This is the parent folder that the moved folder ends up under. It is also required to be
     * non-null.
     */
    @NotNull(message = "目标文件夹ID不能为空")
    @Schema(description = "目标文件夹ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetPid;

}
