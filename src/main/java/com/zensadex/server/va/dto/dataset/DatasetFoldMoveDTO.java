/*
 * Holds the request body for moving a dataset group, given by id, under another group, given by
 * targetPid. Lombok generates getters, chained setters, equals, hashCode and toString, and
 * @NotNull rejects either id when it is null.
 */
package com.zensadex.server.va.dto.dataset;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 移动数据集分组请求参数
 *
 */
@Data
@Accessors(chain = true)
@Schema(name = "移动数据集分组请求参数", description = "移动数据集分组请求参数")
public class DatasetFoldMoveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "分组ID不能为空")
    @Schema(description = "分组ID", example = "123", requiredMode = REQUIRED)
    private Long id;

    @NotNull(message = "目标分组ID不能为空")
    @Schema(description = "目标分组ID", example = "111", requiredMode = REQUIRED)
    private Long targetPid;


}
