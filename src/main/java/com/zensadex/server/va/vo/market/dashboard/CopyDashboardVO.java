/*
 * Extends the inherited dashboard data with a newId and a publishStatus, each starting null and
 * each set through a setter that returns this instance so calls chain.
 */
package com.zensadex.server.va.vo.market.dashboard;

import com.zensadex.server.va.vo.dashboard.DashboardVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "仪表盘返回信息")
public class CopyDashboardVO extends DashboardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "冗余字段newId",example = "1000000000")
    private Long newId;

    /**
     * Per the schema, 0 means pending publish and 1 means published; the setter accepts any
     * Integer, including null, without checking that range.
     */
    @Schema(description = "发布状态：0-待发布 1-已发布",example = "0")
    private Integer publishStatus;

    public Long getNewId() {
        return newId;
    }

    public Integer getPublishStatus() {
        return publishStatus;
    }

    public CopyDashboardVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }

    public CopyDashboardVO setPublishStatus(Integer publishStatus) {
        this.publishStatus = publishStatus;
        return this;
    }
}
