/*
 * Carries the edit-time request for a worksheet's filter settings: a required worksheet id and an
 * optional list of filter entries. The list has no constraint, so a null or empty list passes
 * validation and only the id is checked. equals, hashCode and toString are built from the same two
 * fields, and setters return this for chaining.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

/**
 * 工作表过滤器保存(编辑时使用)
 */
@Schema(description = "工作表过滤器保存(编辑时使用)")
public class WorksheetFilterSettingsSaveDTO implements Serializable {

    /**
     * Fixed serial version, so Java serialization keeps matching serialized data to this class
     * after field changes unless this number is changed.
     */
    private static final long serialVersionUID = 1L;

    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 过滤器配置
     */
    @Schema(description = "过滤器配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<WorksheetFilterSettingDTO> filterSetting;

    public Long getId() {
        return id;
    }

    public List<WorksheetFilterSettingDTO> getFilterSetting() {
        return filterSetting;
    }

    public WorksheetFilterSettingsSaveDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    /**
     * The list reference is stored, not copied, so later changes to the caller's list are seen by
     * this object.
     */
    public WorksheetFilterSettingsSaveDTO setFilterSetting(final List<WorksheetFilterSettingDTO> filterSetting) {
        this.filterSetting = filterSetting;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WorksheetFilterSettingsSaveDTO)) return false;
        final WorksheetFilterSettingsSaveDTO other = (WorksheetFilterSettingsSaveDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$filterSetting = this.getFilterSetting();
        final Object other$filterSetting = other.getFilterSetting();
        // List equality compares entries pairwise in order, so the same filters in a different
        // order are not equal.
        if (this$filterSetting == null ? other$filterSetting != null : !this$filterSetting.equals(other$filterSetting))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WorksheetFilterSettingsSaveDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Starting from 1, each field adds its hash after multiplying by 59, with 43 for null; an
        // id of 5 and a null list give (59+5)*59+43 = 3819.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $filterSetting = this.getFilterSetting();
        result = result * PRIME + ($filterSetting == null ? 43 : $filterSetting.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "WorksheetFilterSettingsSaveDTO(id=" + this.getId() + ", filterSetting=" + this.getFilterSetting() + ")";
    }
}
