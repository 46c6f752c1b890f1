/*
 * Carries where a canvas belongs: its catalog, dataset and data source ids plus a schema name, all
 * optional and mutable. Setters return this for chaining, and with no equals or hashCode two
 * instances compare by identity only.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

@Schema(description = "画布基础信息结果")
public class DatasetCanvasBasicInfoVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    @Schema(description = "所属目录id", example = "1000000000")
    private Long catalogId;

    @Schema(description = "所属数据集id", example = "1000000000")
    private Long datasetId;

    @Schema(description = "所属数据源id", example = "1000000000")
    private Long datasourceId;

    /**
     * The documented example is a plain database schema name; the value is stored as given, with
     * no trimming or checking.
     */
    @Schema(description = "schemaName", example = "demo")
    private String schemaName;

    public Long getCatalogId() {
        return this.catalogId;
    }

    public Long getDatasetId() {
        return this.datasetId;
    }

    public Long getDatasourceId() {
        return this.datasourceId;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public DatasetCanvasBasicInfoVO setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
        return this;
    }

    public DatasetCanvasBasicInfoVO setDatasetId(Long datasetId) {
        this.datasetId = datasetId;
        return this;
    }

    public DatasetCanvasBasicInfoVO setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public DatasetCanvasBasicInfoVO setSchemaName(String schemaName) {
        this.schemaName = schemaName;
        return this;
    }

    /**
     * Reads through the getters rather than the fields, so a subclass overriding a getter also
     * changes this output; null fields print as "null".
     */
    public String toString() {
        return "DatasetCanvasBasicInfoVO(catalogId=" + this.getCatalogId() + ", datasetId=" + this.getDatasetId() + ", datasourceId=" + this.getDatasourceId() + ", schemaName=" + this.getSchemaName() + ")";
    }
}
