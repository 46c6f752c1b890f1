/*
 * Describes one component placed on a dashboard when it is added: optional identifiers, a required
 * type code and an optional nested configuration that in turn holds content and style settings.
 * Bean validation annotations check the type code, and the configuration carries the nested
 * validation marker. Setters store values unchecked and return the instance for chaining, so rules
 * apply only when a validator runs over the object. Equality, hashing and the string form use all
 * five fields.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

/**
 * 仪表盘具体组件DTO
 */
@Schema(description = "仪表盘组件(新增时使用)")
public class DashboardComponentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a String while dashboardId is a Long, and all three identifiers are optional in
     * the schema and carry no validation constraint.
     */
    @Schema(description = "主键ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String id;

    @Schema(description = "所属仪表盘ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long dashboardId;

    @Schema(description = "组件ID", example = "10000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentId;

    /**
     * Range accepts only 0, 1 or 2 inclusive, so 3 fails with the range message; Range on its own
     * treats null as valid, which is why NotNull is also needed to reject a missing type.
     */
    @NotNull(message = "组件类型不能为空")
    @Schema(description = "组件类型 0-常规图表 1-智能图表 2-基础组件", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 2, message = "组件类型有误")
    private Integer componentType;

    /**
     * Optional nested configuration; it carries the same nested validation marker used on the
     * inner DTOs' fields.
     */
    @Schema(description = "组件内容配置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @FastFailValid
    private DashboardComponentConfigDTO componentConfig;

    public String getId() {
        return id;
    }

    public Long getDashboardId() {
        return dashboardId;
    }

    public String getComponentId() {
        return componentId;
    }

    public Integer getComponentType() {
        return componentType;
    }

    public DashboardComponentConfigDTO getComponentConfig() {
        return componentConfig;
    }

    public DashboardComponentDTO setId(String id) {
        this.id = id;
        return this;
    }

    public DashboardComponentDTO setDashboardId(Long dashboardId) {
        this.dashboardId = dashboardId;
        return this;
    }

    public DashboardComponentDTO setComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    /**
     * No check happens here, so a type of 5 is stored as given and is only rejected once the
     * object is validated.
     */
    public DashboardComponentDTO setComponentType(Integer componentType) {
        this.componentType = componentType;
        return this;
    }

    public DashboardComponentDTO setComponentConfig(
            DashboardComponentConfigDTO componentConfig) {
        this.componentConfig = componentConfig;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DashboardComponentDTO)) {
            return false;
        }
        DashboardComponentDTO other = (DashboardComponentDTO) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Fields are compared as dashboardId, componentType, id, componentId, componentConfig
        // rather than in declaration order; hashCode folds them in the same order, and both must
        // keep using the same set of fields so equal objects hash alike.
        Object this$dashboardId = this.getDashboardId();
        Object other$dashboardId = other.getDashboardId();
        if (this$dashboardId == null ? other$dashboardId != null : !this$dashboardId.equals(other$dashboardId)) {
            return false;
        }
        Object this$componentType = this.getComponentType();
        Object other$componentType = other.getComponentType();
        if (this$componentType == null ? other$componentType != null : !this$componentType.equals(other$componentType)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        Object this$componentId = this.getComponentId();
        Object other$componentId = other.getComponentId();
        if (this$componentId == null ? other$componentId != null : !this$componentId.equals(other$componentId)) {
            return false;
        }
        Object this$componentConfig = this.getComponentConfig();
        Object other$componentConfig = other.getComponentConfig();
        if (this$componentConfig == null ? other$componentConfig != null : !this$componentConfig.equals(other$componentConfig)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DashboardComponentDTO;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 when it
        // is null; with all five fields null this gives 102, 6061, 357642, 21100921 and finally
        // 1244954382, and int arithmetic wraps silently once larger hashes push it past the int
        // range.
        int PRIME = 59;
        int result = 1;
        Object $dashboardId = this.getDashboardId();
        result = result * PRIME + ($dashboardId == null ? 43 : $dashboardId.hashCode());
        Object $componentType = this.getComponentType();
        result = result * PRIME + ($componentType == null ? 43 : $componentType.hashCode());
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $componentId = this.getComponentId();
        result = result * PRIME + ($componentId == null ? 43 : $componentId.hashCode());
        Object $componentConfig = this.getComponentConfig();
        result = result * PRIME + ($componentConfig == null ? 43 : $componentConfig.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The nested configuration is rendered through its own toString, so its content and
        // setting strings appear inline; null fields print as null.
        return "DashboardComponentDTO(id=" + this.getId() + ", dashboardId=" + this.getDashboardId() + ", componentId=" + this.getComponentId() + ", componentType=" + this.getComponentType() + ", componentConfig=" + this.getComponentConfig() + ")";
    }
}
