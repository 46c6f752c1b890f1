/*
 * Holds the request body for previewing dataset canvas data from a DSL: the owning dataset and
 * datasource, the schema, an optional table name, the DSL text and optional ordering. Bean
 * validation rejects the request when either id is null or the schema or DSL is blank, while table
 * name and ordering carry no constraint. Setters return the same instance so calls can be chained,
 * and toString prints each field through its getter.
 */
package com.zensadex.server.va.dto.dataset;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import com.zensadex.server.va.dto.sql.QueryOrderByDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

/**
 * 数据集画布数据接口参数
 *
 */
@Schema(description = "数据集画布数据预览参数")
public class DatasetDslOverviewDTO implements Serializable {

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

    /**
     * Marked required only in the API schema; with no validation constraint, a null or empty value
     * passes validation.
     */
    @Schema(description = "表名称（/Excel/Csv ）时使用", example = "test", requiredMode = REQUIRED)
    private String tableName;

    /**
     * The schema describes this text as encrypted; nothing in this class decodes it.
     */
    @Schema(description = "加密的DSL内容", example = "加密的DSL内容", requiredMode = REQUIRED)
    @NotBlank(message = "DSL内容不能为空")
    private String dsl;

    /**
     * May be null or empty; the setter stores the caller's list reference without copying it.
     */
    @Schema(description = "排序条件", requiredMode = NOT_REQUIRED)
    private List<QueryOrderByDTO> orderBys;


    public Long getDatasetId() {
        return this.datasetId;
    }

    public Long getDatasourceId() {
        return this.datasourceId;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getDsl() {
        return this.dsl;
    }

    public List<QueryOrderByDTO> getOrderBys() {
        return this.orderBys;
    }

    public DatasetDslOverviewDTO setDatasetId(final Long datasetId) {
        this.datasetId = datasetId;
        return this;
    }

    public DatasetDslOverviewDTO setDatasourceId(final Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public DatasetDslOverviewDTO setSchema(final String schema) {
        this.schema = schema;
        return this;
    }

    public DatasetDslOverviewDTO setTableName(final String tableName) {
        this.tableName = tableName;
        return this;
    }

    public DatasetDslOverviewDTO setDsl(final String dsl) {
        this.dsl = dsl;
        return this;
    }

    public DatasetDslOverviewDTO setOrderBys(final List<QueryOrderByDTO> orderBys) {
        this.orderBys = orderBys;
        return this;
    }

    @Override
    public String toString() {
        return "DatasetDslOverviewDTO(datasetId=" + this.getDatasetId() + ", datasourceId=" + this.getDatasourceId() + ", schema=" + this.getSchema() + ", tableName=" + this.getTableName() + ", dsl=" + this.getDsl() + ", orderBys=" + this.getOrderBys() + ")";
    }

}
