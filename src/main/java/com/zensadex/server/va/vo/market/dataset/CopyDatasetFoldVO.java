/*
 * Extends the inherited dataset group data with newId and newPid, two nullable Longs whose setters
 * return this instance so both can be set in one chained expression.
 */
package com.zensadex.server.va.vo.market.dataset;

import com.zensadex.server.va.vo.dataset.DatasetFoldVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "数据集分组返回信息")
public class CopyDatasetFoldVO extends DatasetFoldVO implements Serializable {

    @Schema(description = "新的目录Id",example = "1000000000")
    private Long newId;

    /**
     * Stored exactly as given, null included, and independently of newId.
     */
    @Schema(description = "新的上级目录id",example = "0")
    private Long newPid;

    public Long getNewId() {
        return newId;
    }

    public Long getNewPid() {
        return newPid;
    }

    public CopyDatasetFoldVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }

    public CopyDatasetFoldVO setNewPid(Long newPid) {
        this.newPid = newPid;
        return this;
    }
}
