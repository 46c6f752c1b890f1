/*
 * Adds a single newId value to the inherited dashboard component data; newId starts null, and its
 * setter returns this instance so further calls can be chained on the result.
 */
package com.zensadex.server.va.vo.market.dashboard;

import com.zensadex.server.va.vo.dashboard.DashboardComponentsVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "仪表盘组件信息返回信息")
public class CopyDashboardComponentsVO extends DashboardComponentsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "冗余字段newId",example = "1000000000")
    private Long newId;

    public Long getNewId() {
        return newId;
    }

    public CopyDashboardComponentsVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }
}
