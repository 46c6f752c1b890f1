/*
 * Holds the request body for saving a dataset built from a DSL, optionally publishing it in the
 * same call. It names the dataset, datasource and schema, lists the tables and columns used, and
 * carries the DSL text and a status flag. Bean validation rejects null ids, a blank schema or DSL,
 * a table list outside one to five entries, a null or empty column list, and a status other than 0
 * or 1. Setters return the same instance for chaining, and toString prints every field through its
 * getter.
 */
package com.zensadex.server.va.dto.dataset;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import org.hibernate.validator.constraints.Range;

/**
 * 数据集SQL数据接口参数(新增时使用)
 *
 */
@Schema(description = "数据集SQL数据接口参数(新增时使用)")
public class DatasetDslSaveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "所属数据集id", example = "1000000000", requiredMode = REQUIRED)
    @NotNull(message = "所属数据集id不能为空")
    private Long datasetId;

    @Schema(description = "所属数据源id", example = "1000000000", requiredMode = REQUIRED)
    @NotNull(message = "所属数据源id不能为空")
    private Long datasourceId;

    @Schema(description = "数据库/模式", example = "test", requiredMode = REQUIRED)
    @NotBlank(message = "数据库/模式不能为空")
    private String schema;

    @Schema(description = "数据表信息", requiredMode = REQUIRED)
    @Size(min = 1, max = 5, message = "数据表范围为1到5个")
    @NotNull(message = "数据表信息不能为空")
    @FastFailValid
    private List<DatasetCanvasDatatableDTO> datatables;

    @Schema(description = "字段信息", requiredMode = REQUIRED)
    @Size(min = 1, message = "字段信息不能为空")
    @NotNull(message = "字段信息不能为空")
    @FastFailValid
    private List<DatasetCanvasColumnDTO> columns;

    @Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0", requiredMode = REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    @NotNull(message = "发布状态不能为空")
    private Integer status;

    @Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0", requiredMode = REQUIRED)
    @NotBlank(message = "DSL内容不能为空")
    private String dsl;

    public Long getDatasetId() {
        return this.datasetId;
    }

    public Long getDatasourceId() {
        return this.datasourceId;
    }

    public String getSchema() {
        return this.schema;
    }

    public List<DatasetCanvasDatatableDTO> getDatatables() {
        return this.datatables;
    }

    public List<DatasetCanvasColumnDTO> getColumns() {
        return this.columns;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getDsl() {
        return this.dsl;
    }

    public DatasetDslSaveDTO setDatasetId(final Long datasetId) {
        this.datasetId = datasetId;
        return this;
    }

    public DatasetDslSaveDTO setDatasourceId(final Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public DatasetDslSaveDTO setSchema(final String schema) {
        this.schema = schema;
        return this;
    }

    public DatasetDslSaveDTO setDatatables(final List<DatasetCanvasDatatableDTO> datatables) {
        this.datatables = datatables;
        return this;
    }

    public DatasetDslSaveDTO setColumns(final List<DatasetCanvasColumnDTO> columns) {
        this.columns = columns;
        return this;
    }

    public DatasetDslSaveDTO setStatus(final Integer status) {
        this.status = status;
        return this;
    }

    public DatasetDslSaveDTO setDsl(final String dsl) {
        this.dsl = dsl;
        return this;
    }

    @Override
    public String toString() {
        return "DatasetDslSaveDTO(datasetId=" + this.getDatasetId() + ", datasourceId=" + this.getDatasourceId() + ", schema=" + this.getSchema() + ", datatables=" + this.getDatatables() + ", columns=" + this.getColumns() + ", status=" + this.getStatus() + ", dsl=" + this.getDsl() + ")";
    }


}
