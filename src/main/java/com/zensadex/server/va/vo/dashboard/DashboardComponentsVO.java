/*
 * Represents one component placed on a dashboard: its own id, the owning dashboard, the id of what
 * it shows, a numeric component type and a nested config with content and style. Setters chain by
 * returning this. Equals, hashCode and toString cover all five fields and reach into the nested
 * config, which in turn compares its content and setting. Nothing here ties componentType to what
 * componentId refers to or checks its range, so a caller reading componentId has to branch on
 * componentType itself.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘组件信息返回信息
 */
@Schema(description = "仪表盘组件信息返回信息")
public class DashboardComponentsVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * The three ids are separate Longs and equals compares all of them, so two records with the
     * same id but a different dashboardId are not equal.
     */
    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "所属仪表盘ID", example = "1000000000")
    private Long dashboardId;

    @Schema(description = "组件ID：工作表ID或基础组件ID", example = "1000000000")
    private Long componentId;

    /**
     * The schema text lists three codes that decide what componentId points to, but the class
     * itself accepts any Integer or null.
     */
    @Schema(description = "组件类型 0-常规图表 1-智能图表 2-基础组件", example = "0")
    private Integer componentType;

    /**
     * Held by reference, and its equals and hashCode feed into this object's. Changing a shared
     * config afterwards changes how this instance compares and hashes, which matters once it sits
     * in a HashSet or serves as a HashMap key.
     */
    @Schema(description = "组件内容配置，整合以下内容：图表渲染内容、坐标、宽高、样式设置等",
            example = "{\"id:\":\"11465456\",\"name\":\"test\"}")
    private DashboardComponentConfigVO componentConfig;

    public Long getId() {
        return this.id;
    }

    public Long getDashboardId() {
        return this.dashboardId;
    }

    public Long getComponentId() {
        return this.componentId;
    }

    public Integer getComponentType() {
        return this.componentType;
    }

    public DashboardComponentConfigVO getComponentConfig() {
        return this.componentConfig;
    }

    public DashboardComponentsVO setId(final Long id) {
        this.id = id;
        return this;
    }

    public DashboardComponentsVO setDashboardId(final Long dashboardId) {
        this.dashboardId = dashboardId;
        return this;
    }

    public DashboardComponentsVO setComponentId(final Long componentId) {
        this.componentId = componentId;
        return this;
    }

    public DashboardComponentsVO setComponentType(final Integer componentType) {
        this.componentType = componentType;
        return this;
    }

    public DashboardComponentsVO setComponentConfig(final DashboardComponentConfigVO componentConfig) {
        this.componentConfig = componentConfig;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardComponentsVO)) return false;
        final DashboardComponentsVO other = (DashboardComponentsVO) o;
        // Delegating the check to the other object's canEqual keeps equals symmetric if a subclass
        // overrides it.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$dashboardId = this.getDashboardId();
        final Object other$dashboardId = other.getDashboardId();
        if (this$dashboardId == null ? other$dashboardId != null : !this$dashboardId.equals(other$dashboardId))
            return false;
        final Object this$componentId = this.getComponentId();
        final Object other$componentId = other.getComponentId();
        if (this$componentId == null ? other$componentId != null : !this$componentId.equals(other$componentId))
            return false;
        final Object this$componentType = this.getComponentType();
        final Object other$componentType = other.getComponentType();
        if (this$componentType == null ? other$componentType != null : !this$componentType.equals(other$componentType))
            return false;
        final Object this$componentConfig = this.getComponentConfig();
        final Object other$componentConfig = other.getComponentConfig();
        if (this$componentConfig == null ? other$componentConfig != null : !this$componentConfig.equals(other$componentConfig))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardComponentsVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // A Long id below 2^32 hashes to its own value, so id 1000000000 gives 1*59+1000000000 =
        // 1000000059 at this step. Later multiplications by 59 may overflow int, which only wraps
        // the hash and does not break it.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $dashboardId = this.getDashboardId();
        result = result * PRIME + ($dashboardId == null ? 43 : $dashboardId.hashCode());
        final Object $componentId = this.getComponentId();
        result = result * PRIME + ($componentId == null ? 43 : $componentId.hashCode());
        final Object $componentType = this.getComponentType();
        result = result * PRIME + ($componentType == null ? 43 : $componentType.hashCode());
        final Object $componentConfig = this.getComponentConfig();
        result = result * PRIME + ($componentConfig == null ? 43 : $componentConfig.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenation calls the config's toString, which prints its content and setting in turn,
        // so logging one component prints its whole config.
        return "DashboardComponentsVO(id=" + this.getId() + ", dashboardId=" + this.getDashboardId() + ", componentId=" + this.getComponentId() + ", componentType=" + this.getComponentType() + ", componentConfig=" + this.getComponentConfig() + ")";
    }
}
