/*
 * Carries the two identifiers needed to move a folder: the folder's own id and the id of the
 * target parent folder. Both are Long values guarded by NotNull, so a request missing either fails
 * validation with its own message. Setters return the instance for chaining, and equality, hashing
 * and the string form use both fields.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@Schema(name = "移动数据集文件夹请求参数", description = "移动数据集文件夹请求参数")
public class DashboardFoldMoveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only presence is checked; zero or negative values still pass validation.
     */
    @NotNull(message = "文件夹ID不能为空")
    @Schema(description = "文件夹ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    @NotNull(message = "目标文件夹ID不能为空")
    @Schema(description = "目标文件夹ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetPid;

    public Long getId() {
        return id;
    }

    public Long getTargetPid() {
        return targetPid;
    }

    public DashboardFoldMoveDTO setId(Long id) {
        this.id = id;
        return this;
    }

    public DashboardFoldMoveDTO setTargetPid(Long targetPid) {
        this.targetPid = targetPid;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DashboardFoldMoveDTO)) {
            return false;
        }
        DashboardFoldMoveDTO other = (DashboardFoldMoveDTO) o;
        // Delegating to the other object's canEqual keeps equals symmetric if a subclass narrows
        // what it accepts.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$id = this.getId();
        Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        Object this$targetPid = this.getTargetPid();
        Object other$targetPid = other.getTargetPid();
        if (this$targetPid == null ? other$targetPid != null : !this$targetPid.equals(other$targetPid)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DashboardFoldMoveDTO;
    }

    @Override
    public int hashCode() {
        // With id 123 and targetPid 111, Long hashes equal the values here, so the result is
        // (1*59+123)*59+111 = 10849; a null field adds 43 instead.
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $targetPid = this.getTargetPid();
        result = result * PRIME + ($targetPid == null ? 43 : $targetPid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DashboardFoldMoveDTO(id=" + this.getId() + ", targetPid=" + this.getTargetPid() + ")";
    }
}
