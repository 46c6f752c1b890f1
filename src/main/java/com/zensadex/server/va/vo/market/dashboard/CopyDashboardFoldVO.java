/*
 * Extends the inherited dashboard folder data with two ids, newId and newPid, each a nullable Long
 * with its own getter and a setter that returns this instance for chaining.
 */
package com.zensadex.server.va.vo.market.dashboard;

import com.zensadex.server.va.vo.dashboard.DashboardFoldVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "仪表盘文件夹返回信息")
public class CopyDashboardFoldVO extends DashboardFoldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "冗余字段新id",example = "1000000000")
    private Long newId;

    /**
     * Set independently of newId; setting one leaves the other and every inherited field
     * unchanged.
     */
    @Schema(description = "冗余字段新pid",example = "0")
    private Long newPid;

    public Long getNewId() {
        return newId;
    }

    public Long getNewPid() {
        return newPid;
    }

    public CopyDashboardFoldVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }

    public CopyDashboardFoldVO setNewPid(Long newPid) {
        this.newPid = newPid;
        return this;
    }
}
