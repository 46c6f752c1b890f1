/*
 * Returns the identifiers of a saved dashboard, its own id and the id of the folder holding it,
 * with chainable setters and a toString over both.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.io.Serializable;

/**
 * 仪表盘文件夹返回信息
 */
@Schema(description = "仪表盘文件夹返回信息")
public class FeignDashboardBaseInfoSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 仪表盘ID
     */
    @Getter
    @Schema(description = "仪表盘ID", example = "1000000000")
    private Long id;

    /**
     * 仪表盘目录ID
     */
    @Getter
    @Schema(description = "仪表盘目录ID", example = "0")
    private Long foldId;

    public FeignDashboardBaseInfoSaveVO setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * The schema example uses 0 for the folder id; this class gives 0 no special handling and
     * stores any value, including null.
     */
    public FeignDashboardBaseInfoSaveVO setFoldId(Long foldId) {
        this.foldId = foldId;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDashboardBaseInfoSaveVO(id=" + this.getId() +
                ", foldId=" + this.getFoldId() +
                ")";
    }
}
