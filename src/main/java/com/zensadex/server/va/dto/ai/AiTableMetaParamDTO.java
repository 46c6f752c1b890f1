/*
 * Carries the request parameters for fetching database table metadata: a data source id and a
 * schema or database name, both of which must be non-null under Bean Validation.
 */
package com.zensadex.server.va.dto.ai;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Schema(description = "获取数据库表元数据查询实体类")
@Accessors(chain = true)
public class AiTableMetaParamDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotNull(message = "数据源Id不能为空")
    @Schema(description = "数据源Id", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    /**
     * Only null is rejected here; an empty or blank string still passes.
     */
    @NotNull(message = "模式、数据库名不能为空")
    @Schema(description = "模式、数据库名", example = "demo", requiredMode = Schema.RequiredMode.REQUIRED)
    private String schema;


}
