/*
 * Serializable description of one dashboard reference: its id, its name and the id of its folder,
 * each starting null. Unlike the Copy VOs it extends no other VO, so these three fields are all it
 * carries, and every setter returns this instance for chaining.
 */
package com.zensadex.server.va.vo.market.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "仪表盘返回信息")
public class RefTemplateDashboardVO implements Serializable {


    private static final long serialVersionUID = 1L;

    @Schema(description = "仪表盘Id",example = "1000000000")
    private Long dashboardId;

    @Schema(description = "仪表盘名称",example = "名称")
    private String dashboardName;

    /**
     * Independent of dashboardId; nothing here checks that the folder actually contains the
     * dashboard.
     */
    @Schema(description = "文件夹Id",example = "1000000000")
    private Long folderId;

    public Long getDashboardId() {
        return dashboardId;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public RefTemplateDashboardVO setDashboardId(Long dashboardId) {
        this.dashboardId = dashboardId;
        return this;
    }

    public RefTemplateDashboardVO setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
        return this;
    }

    public RefTemplateDashboardVO setFolderId(Long folderId) {
        this.folderId = folderId;
        return this;
    }
}
