/*
 * Carries a request to move a folder, given by id, under a target parent folder, given by
 * targetPid. Both ids are required when validated, and nothing here checks that they differ or
 * that either folder exists. equals, hashCode and toString cover both fields, and setters return
 * this for chaining.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

/**
 * 工作表目录对象-移动数据集文件夹内容对象
 */
@Schema(name = "移动数据集文件夹请求参数", description = "移动数据集文件夹请求参数")
public class WorksheetFoldMoveDTO implements Serializable {

    /**
     * Fixed serial version, so Java serialization keeps matching serialized data to this class
     * after field changes unless this number is changed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据集目录ID
     */
    @NotNull(message = "文件夹ID不能为空")
    @Schema(description = "文件夹ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 目标父节点ID
     */
    @NotNull(message = "目标文件夹ID不能为空")
    @Schema(description = "目标文件夹ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetPid;

    public Long getId() {
        return id;
    }

    public Long getTargetPid() {
        return targetPid;
    }

    /**
     * Setters assign without checks, so a null set here is caught only when Bean Validation later
     * runs on the object.
     */
    public WorksheetFoldMoveDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    public WorksheetFoldMoveDTO setTargetPid(final Long targetPid) {
        this.targetPid = targetPid;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WorksheetFoldMoveDTO)) return false;
        final WorksheetFoldMoveDTO other = (WorksheetFoldMoveDTO) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality and keep equals symmetric.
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
        return other instanceof WorksheetFoldMoveDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Each field is folded in as result*59 plus its hash, or 43 for null; with id 123 and
        // targetPid 111 the result is (59+123)*59+111 = 10849.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $targetPid = this.getTargetPid();
        result = result * PRIME + ($targetPid == null ? 43 : $targetPid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example WorksheetFoldMoveDTO(id=123,
        // targetPid=null).
        return "WorksheetFoldMoveDTO(id=" + this.getId() + ", targetPid=" + this.getTargetPid() + ")";
    }


}
