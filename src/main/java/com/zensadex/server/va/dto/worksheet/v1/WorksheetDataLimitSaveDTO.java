/*
 * Carries the request body for saving data-filter limits: one worksheet id plus a list of limit
 * entries. When Bean Validation runs on it, the id must be present and the list must be non-null
 * with at least one entry. Setters return the same instance so calls can be chained, and equals,
 * hashCode and toString all work over the same two fields.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

/**
 * 数据过滤限制设置项(新增时使用)
 */
@Schema(description = "数据过滤限制设置项(新增时使用)")
public class WorksheetDataLimitSaveDTO implements Serializable {

    /**
     * Fixed serial version, so Java serialization keeps matching serialized data to this class
     * after field changes unless this number is changed.
     */
    private static final long serialVersionUID = 1L;

    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 过滤限制配置
     */
    @NotNull(message = "数据过滤限制设置项不能为空")
    @Size(min = 1, message = "数据过滤限制设置项不能为空")
    @Schema(description = "数据过滤限制设置项", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<WorksheetDataLimitDTO> dataLimit;

    public Long getId() {
        return id;
    }

    public List<WorksheetDataLimitDTO> getDataLimit() {
        return dataLimit;
    }

    public WorksheetDataLimitSaveDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    public WorksheetDataLimitSaveDTO setDataLimit(final List<WorksheetDataLimitDTO> dataLimit) {
        this.dataLimit = dataLimit;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WorksheetDataLimitSaveDTO)) return false;
        final WorksheetDataLimitSaveDTO other = (WorksheetDataLimitSaveDTO) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality with this class and keep equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$dataLimit = this.getDataLimit();
        final Object other$dataLimit = other.getDataLimit();
        if (this$dataLimit == null ? other$dataLimit != null : !this$dataLimit.equals(other$dataLimit)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WorksheetDataLimitSaveDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Null fields add 43, so with both fields null the result is (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $dataLimit = this.getDataLimit();
        result = result * PRIME + ($dataLimit == null ? 43 : $dataLimit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WorksheetDataLimitSaveDTO(id=" + this.getId() + ", dataLimit=" + this.getDataLimit() + ")";
    }
}
