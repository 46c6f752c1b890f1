/*
 * Carries the two IDs needed to move a datasource group under a new parent group, both required by
 * @NotNull when the object is validated. Setters chain, and equals and hashCode compare both IDs
 * by value.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@Schema(name = "移动数据源分组请求参数", description = "移动数据源分组请求参数")
public class DsFoldMoveDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 分组ID
     */
    @NotNull(message = "分组ID不能为空")
    @Schema(description = "分组ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 目标分组ID
     */
    @NotNull(message = "目标分组ID不能为空")
    @Schema(description = "目标分组ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetPid;

    public Long getId() {
        return id;
    }

    public Long getTargetPid() {
        return targetPid;
    }

    /**
     * Returns this so that a move request can be built in one expression, for example new
     * DsFoldMoveDTO().setId(123L).setTargetPid(111L).
     */
    public DsFoldMoveDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    public DsFoldMoveDTO setTargetPid(final Long targetPid) {
        this.targetPid = targetPid;
        return this;
    }

    /**
     * Equal only when both id and targetPid match, with null matching only null. The canEqual call
     * lets a subclass decline equality.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsFoldMoveDTO)) return false;
        final DsFoldMoveDTO other = (DsFoldMoveDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$targetPid = this.getTargetPid();
        final Object other$targetPid = other.getTargetPid();
        if (this$targetPid == null ? other$targetPid != null : !this$targetPid.equals(other$targetPid)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DsFoldMoveDTO;
    }

    /**
     * Combines the two IDs as (1 * 59 + h(id)) * 59 + h(targetPid), with 43 for null. For id = 123
     * and targetPid = 111 this gives (59 + 123) * 59 + 111 = 10849. With both null it gives 102 *
     * 59 + 43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $targetPid = this.getTargetPid();
        result = result * PRIME + ($targetPid == null ? 43 : $targetPid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DsFoldMoveDTO(id=" + this.getId() + ", targetPid=" + this.getTargetPid() + ")";
    }
}
