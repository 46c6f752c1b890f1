/*
 * Names the catalog, dataset and data source that a canvas belongs to, and validation rejects the
 * object if any of the three IDs is null.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lombok adds getters, setters and toString but no equals or hashCode, so two instances compare by
 * identity; chained setters return this.
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布基础信息参数")
public class DatasetCanvasBasicInfoDTO implements Serializable {

    /**
     * Fixed serialization version ID; keep it unchanged while the serialized field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 所属目录id
     */
    @Schema(description = "所属目录id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "所属目录id不能为空")
    private Long catalogId;

    /**
     * 所属数据集id
     */
    @Schema(description = "所属数据集id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "所属数据集id不能为空")
    private Long datasetId;

    /**
     * 所属数据源id
     */
    @Schema(description = "所属数据源id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "所属数据源id不能为空")
    private Long datasourceId;
}
