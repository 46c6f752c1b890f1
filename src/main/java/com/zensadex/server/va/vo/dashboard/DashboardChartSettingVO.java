/*
 * Wraps a single chart refresh interval in a serializable value object with a chaining setter.
 * Equality, hashing and toString depend on that interval alone.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘图表设置返回信息
 */
@Schema(description = "仪表盘图表设置返回信息")
public class DashboardChartSettingVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * The range and the meaning of 0 given in the schema text are documentation only. This class
     * stores any Integer, including null or negative values, without checking it.
     */
    @Schema(description = "图表刷新时间设置，取值范围为5s~86400s，即5秒到24小时之间，不刷新则值为0", example = "0")
    private Integer refreshInterval;

    public Integer getRefreshInterval() {
        return refreshInterval;
    }

    public DashboardChartSettingVO setRefreshInterval(final Integer refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardChartSettingVO)) return false;
        final DashboardChartSettingVO other = (DashboardChartSettingVO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$refreshInterval = this.getRefreshInterval();
        final Object other$refreshInterval = other.getRefreshInterval();
        if (this$refreshInterval == null ? other$refreshInterval != null : !this$refreshInterval.equals(other$refreshInterval))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardChartSettingVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $refreshInterval = this.getRefreshInterval();
        // With one field, the hash is 1*59 plus Integer's hash, which is the value itself. So an
        // interval of 5 gives 64, 0 gives 59 and null gives 102.
        result = result * PRIME + ($refreshInterval == null ? 43 : $refreshInterval.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DashboardChartSettingVO(refreshInterval=" + this.getRefreshInterval() + ")";
    }
}
