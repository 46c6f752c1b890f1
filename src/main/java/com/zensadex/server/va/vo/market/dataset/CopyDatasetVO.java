/*
 * Extends the inherited dataset data with newId and newFoldId, both nullable Longs whose setters
 * return this instance so they chain.
 */
package com.zensadex.server.va.vo.market.dataset;

import com.zensadex.server.va.vo.dataset.DatasetVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "数据集返回信息")
public class CopyDatasetVO extends DatasetVO implements Serializable {


    @Schema(description = "copy的数据集id",example = "1000000000")
    private Long newId;

    /**
     * The schema describes this as the owning folder id; it is set separately from newId, and
     * nothing here checks that the folder exists.
     */
    @Schema(description = "所属目录id",example = "1000000000")
    private Long newFoldId;

    public Long getNewId() {
        return newId;
    }

    public Long getNewFoldId() {
        return newFoldId;
    }

    public CopyDatasetVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }

    public CopyDatasetVO setNewFoldId(Long newFoldId) {
        this.newFoldId = newFoldId;
        return this;
    }
}
