/*
 * Holds a request to move one group relative to another. It carries the dragged group's id, the
 * target group's id and a position code, and all three are required. Bean validation limits the
 * position code to 0 through 2. Each setter returns the object, so calls chain, as in new
 * FeignWorksheetFoldSetSortDTO().setDragId(123L).setTargetId(111L).setDropPosition(0). equals,
 * hashCode and toString each use all three fields, and each handles nulls.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

/**
 * Gives the type its name and description in the generated API schema.
 */
@Schema(name = "拖动分组设置顺序请求参数", description = "拖动分组设置顺序请求参数")
public class FeignWorksheetFoldSetSortDTO implements Serializable {
    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 目录id
     */
    @NotNull(message = "拖动分组ID不能为空")
    @Schema(description = "拖动分组ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dragId;

    /**
     * 分组id
     */
    @NotNull(message = "目标分组ID不能为空")
    @Schema(description = "目标分组ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetId;

    /**
     * 相对目标分组位置 0-after 1-before 2-inside
     */
    @NotNull(message = "相对目标分组位置不能为空")
    @Schema(description = "相对目标分组位置 0-after 1-before 2-inside", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 2, message = "相对目标分组位置值有误")
    private Integer dropPosition;

    public Long getDragId() {
        return this.dragId;
    }

    public Long getTargetId() {
        return this.targetId;
    }

    public Integer getDropPosition() {
        return this.dropPosition;
    }

    public FeignWorksheetFoldSetSortDTO setDragId(final Long dragId) {
        this.dragId = dragId;
        return this;
    }

    public FeignWorksheetFoldSetSortDTO setTargetId(final Long targetId) {
        this.targetId = targetId;
        return this;
    }

    /**
     * Stores any value, including null or 3: the non-null and 0..2 rules take effect only when a
     * validator checks the object.
     */
    public FeignWorksheetFoldSetSortDTO setDropPosition(final Integer dropPosition) {
        this.dropPosition = dropPosition;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FeignWorksheetFoldSetSortDTO)) return false;
        final FeignWorksheetFoldSetSortDTO other = (FeignWorksheetFoldSetSortDTO) o;
        // The canEqual call keeps equality symmetric when a subclass overrides canEqual to reject
        // this type.
        if (!other.canEqual((Object) this)) return false;
        final Object this$dragId = this.getDragId();
        final Object other$dragId = other.getDragId();
        // Two nulls count as equal, while a null and a value do not; the same null-aware test
        // repeats for the other fields.
        if (this$dragId == null ? other$dragId != null : !this$dragId.equals(other$dragId)) return false;
        final Object this$targetId = this.getTargetId();
        final Object other$targetId = other.getTargetId();
        if (this$targetId == null ? other$targetId != null : !this$targetId.equals(other$targetId)) return false;
        final Object this$dropPosition = this.getDropPosition();
        final Object other$dropPosition = other.getDropPosition();
        if (this$dropPosition == null ? other$dropPosition != null : !this$dropPosition.equals(other$dropPosition)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof FeignWorksheetFoldSetSortDTO;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1 and, for each field in turn, multiplies by 59 and adds the field's
        // hash, or 43 for null. For dragId 123, targetId 111 and dropPosition 0: 59+123=182,
        // 182*59+111=10849, 10849*59+0=640091.
        final int PRIME = 59;
        int result = 1;
        final Object $dragId = this.getDragId();
        result = result * PRIME + ($dragId == null ? 43 : $dragId.hashCode());
        final Object $targetId = this.getTargetId();
        result = result * PRIME + ($targetId == null ? 43 : $targetId.hashCode());
        final Object $dropPosition = this.getDropPosition();
        result = result * PRIME + ($dropPosition == null ? 43 : $dropPosition.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "FeignWorksheetFoldSetSortDTO(dragId=" + this.getDragId() + ", targetId=" + this.getTargetId() + ", dropPosition=" + this.getDropPosition() + ")";
    }
}
