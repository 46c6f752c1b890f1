/*
 * Describes a request to open or close the connection of one data source, identified by its id.
 * Both fields are required and checked by Bean Validation, setters chain, and equals and hashCode
 * use both fields.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

@Schema(description = "数据源打开/关闭连接操作请求参数")
public class DsDatasourceOperationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only null is rejected; any long value, including zero or a negative one, passes.
     */
    @Schema(description = "数据源ID", example = "11111", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "datasourceId can't be NULL")
    private Long datasourceId;

    /**
     * NotNull is needed because Range accepts null. Per the schema, 0 closes and 1 opens, and 2
     * fails with the default Range message since none is given.
     */
    @NotNull(message = "operationType can't be NULL")
    @Range(min = 0, max = 1)
    @Schema(description = "操作类型 0-关闭 1-打开", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer operationType;

    public DsDatasourceOperationDTO() {}

    public Long getDatasourceId() {
        return datasourceId;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public DsDatasourceOperationDTO setDatasourceId(final Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public DsDatasourceOperationDTO setOperationType(final Integer operationType) {
        this.operationType = operationType;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsDatasourceOperationDTO)) return false;
        final DsDatasourceOperationDTO other = (DsDatasourceOperationDTO) o;
        // Defers to the other object's canEqual so equality stays symmetric with subclasses.
        if (!other.canEqual((Object) this)) return false;
        final Object this$datasourceId = this.getDatasourceId();
        final Object other$datasourceId = other.getDatasourceId();
        if (this$datasourceId == null ? other$datasourceId != null : !this$datasourceId.equals(other$datasourceId))
            return false;
        final Object this$operationType = this.getOperationType();
        final Object other$operationType = other.getOperationType();
        if (this$operationType == null ? other$operationType != null : !this$operationType.equals(other$operationType))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DsDatasourceOperationDTO;
    }

    @Override
    public int hashCode() {
        // When both fields are null the result is (1 * 59 + 43) * 59 + 43 = 6061, so all empty
        // requests share one hash.
        final int PRIME = 59;
        int result = 1;
        final Object $datasourceId = this.getDatasourceId();
        result = result * PRIME + ($datasourceId == null ? 43 : $datasourceId.hashCode());
        final Object $operationType = this.getOperationType();
        result = result * PRIME + ($operationType == null ? 43 : $operationType.hashCode());
        return result;
    }

    public String toString() {
        // Both values are printed as is; null fields appear as null.
        return "DsDatasourceOperationDTO(datasourceId=" + this.getDatasourceId() + ", operationType=" + this.getOperationType() + ")";
    }
}
