/*
 * Carries a dashboard id together with the folder id it belongs to, both given to the only
 * constructor. Unlike the sibling classes, its setters return void and cannot be chained. Equals,
 * hashCode and toString cover both ids.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "仪表盘文件夹返回信息")
public class DashboardBaseInfoSaveVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "仪表盘ID", example = "1000000000")
    private Long id;

    /**
     * A boxed Long, so null is distinct from the example value 0 in equals and hashCode.
     */
    @Schema(description = "仪表盘目录ID", example = "0")
    private Long foldId;

    public Long getId() {
        return this.id;
    }

    public Long getFoldId() {
        return this.foldId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setFoldId(final Long foldId) {
        this.foldId = foldId;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardBaseInfoSaveVO)) return false;
        final DashboardBaseInfoSaveVO other = (DashboardBaseInfoSaveVO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$foldId = this.getFoldId();
        final Object other$foldId = other.getFoldId();
        if (this$foldId == null ? other$foldId != null : !this$foldId.equals(other$foldId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardBaseInfoSaveVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Long.hashCode XORs the high and low 32 bits, so an id below 2^32 hashes to itself. For
        // id 1000000000 this step gives 1*59+1000000000 = 1000000059 before foldId is mixed in.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $foldId = this.getFoldId();
        result = result * PRIME + ($foldId == null ? 43 : $foldId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DashboardBaseInfoSaveVO(id=" + this.getId() + ", foldId=" + this.getFoldId() + ")";
    }

    /**
     * No no-arg constructor is declared, so every caller must pass both ids, and either one may be
     * null.
     */
    public DashboardBaseInfoSaveVO(final Long id, final Long foldId) {
        this.id = id;
        this.foldId = foldId;
    }
}
