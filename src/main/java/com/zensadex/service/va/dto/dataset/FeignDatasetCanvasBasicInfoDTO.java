/*
 * Groups the three ids that locate a canvas: its catalog, its dataset and its datasource. It is a
 * serializable holder with Lombok getters, chainable setters and a hand-written toString built
 * from those getters.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;

/**
 * <p>文件名称: FeignDatasetCanvasBasicInfoDTO</p>
 * <p>内容摘要: 画布基础信息参数</p>
 */
@Schema(description = "画布基础信息参数")
public class FeignDatasetCanvasBasicInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are Long wrappers, so each reads as null until set, and although the schema marks
     * them required, no validation annotation here checks that.
     */
    @Getter
    @Schema(description = "所属目录id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long catalogId;

    @Getter
    @Schema(description = "所属数据集id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasetId;

    @Getter
    @Schema(description = "所属数据源id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    public FeignDatasetCanvasBasicInfoDTO setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
        return this;
    }

    public FeignDatasetCanvasBasicInfoDTO setDatasetId(Long datasetId) {
        this.datasetId = datasetId;
        return this;
    }

    public FeignDatasetCanvasBasicInfoDTO setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    @Override
    public String toString() {
        // Unset ids print as null, and because equals is not overridden, two instances are equal
        // only when they are the same object.
        return "FeignDatasetCanvasBasicInfoDTO(catalogId=" + this.getCatalogId() + ", datasetId=" + this.getDatasetId() + ", datasourceId=" + this.getDatasourceId() + ")";
    }
}
