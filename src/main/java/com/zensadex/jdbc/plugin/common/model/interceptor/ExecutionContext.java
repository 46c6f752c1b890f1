/*
 * Mutable holder for module type, module id, datasource id, extra parameters and a start time.
 * equals, hashCode and toString cover all five fields. Equality is null-safe and goes through
 * canEqual, so a subclass that overrides canEqual can refuse equality with plain instances.
 * hashCode depends on mutable fields, so an instance changed after it is stored in a hash set or
 * used as a map key can no longer be found there.
 */
package com.zensadex.jdbc.plugin.common.model.interceptor;

import java.util.Map;

/**
 * 执行上下文
 */
public class ExecutionContext {

    private String moduleType;

    private String moduleId;

    private Long datasourceId;

    /**
     * Stored by reference, since the setter does not copy the map. Equality and hashing delegate
     * to the map's own equals and hashCode.
     */
    private Map<String, Object> extraParams;

    /**
     * Primitive long that stays 0 until setStartTime is called; the unit is not fixed by this
     * class.
     */
    private long startTime;

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public Long getDatasourceId() {
        return datasourceId;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setModuleType(final String moduleType) {
        this.moduleType = moduleType;
    }

    public void setModuleId(final String moduleId) {
        this.moduleId = moduleId;
    }

    public void setDatasourceId(final Long datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setExtraParams(final Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    /**
     * Compares the primitive startTime first as the cheapest check, then each object field; two
     * nulls count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ExecutionContext)) return false;
        final ExecutionContext other = (ExecutionContext) o;
        // Keeps equals symmetric: if other is a subclass whose canEqual rejects this class, the
        // result is false.
        if (!other.canEqual((Object) this)) return false;
        if (this.getStartTime() != other.getStartTime()) return false;
        final Object this$datasourceId = this.getDatasourceId();
        final Object other$datasourceId = other.getDatasourceId();
        if (this$datasourceId == null ? other$datasourceId != null : !this$datasourceId.equals(other$datasourceId))
            return false;
        final Object this$moduleType = this.getModuleType();
        final Object other$moduleType = other.getModuleType();
        if (this$moduleType == null ? other$moduleType != null : !this$moduleType.equals(other$moduleType))
            return false;
        final Object this$moduleId = this.getModuleId();
        final Object other$moduleId = other.getModuleId();
        if (this$moduleId == null ? other$moduleId != null : !this$moduleId.equals(other$moduleId)) return false;
        final Object this$extraParams = this.getExtraParams();
        final Object other$extraParams = other.getExtraParams();
        if (this$extraParams == null ? other$extraParams != null : !this$extraParams.equals(other$extraParams))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields overrides this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ExecutionContext;
    }

    @Override
    public int hashCode() {
        // Each field folds in as result * 59 + h, with 43 standing in for null. For example, with
        // all fields null and startTime 0 the steps are 59, 3524, 207959, 12269624 and 723907859.
        final int PRIME = 59;
        int result = 1;
        final long $startTime = this.getStartTime();
        // XOR of the high and low 32 bits folds the long into an int; a small startTime such as 5
        // contributes 5.
        result = result * PRIME + (int) ($startTime >>> 32 ^ $startTime);
        final Object $datasourceId = this.getDatasourceId();
        result = result * PRIME + ($datasourceId == null ? 43 : $datasourceId.hashCode());
        final Object $moduleType = this.getModuleType();
        result = result * PRIME + ($moduleType == null ? 43 : $moduleType.hashCode());
        final Object $moduleId = this.getModuleId();
        result = result * PRIME + ($moduleId == null ? 43 : $moduleId.hashCode());
        final Object $extraParams = this.getExtraParams();
        result = result * PRIME + ($extraParams == null ? 43 : $extraParams.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // extraParams is printed through the map's own toString, and null fields print as "null".
        return "ExecutionContext(moduleType=" + this.getModuleType() + ", moduleId=" + this.getModuleId() + ", datasourceId=" + this.getDatasourceId() + ", extraParams=" + this.getExtraParams() + ", startTime=" + this.getStartTime() + ")";
    }
}
