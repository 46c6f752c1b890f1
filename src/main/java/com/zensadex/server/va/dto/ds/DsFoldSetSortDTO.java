/*
 * Carries a drag-and-drop reordering request for datasource groups: the dragged group, the group
 * it was dropped on, and where it lands relative to that group. All three fields are @NotNull, and
 * dropPosition is further limited to 0..2 by @Range when validated. Setters return this for
 * chaining, and equals and hashCode compare all three fields by value.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

@Schema(name = "拖动分组设置顺序请求参数", description = "拖动分组设置顺序请求参数")
public class DsFoldSetSortDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 拖动分组ID
     */
    @NotNull(message = "拖动分组ID不能为空")
    @Schema(description = "拖动分组ID", example = "123", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dragId;

    /**
     * 目标分组ID
     */
    @NotNull(message = "目标分组ID不能为空")
    @Schema(description = "目标分组ID", example = "111", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long targetId;

    /**
     * 相对目标分组位置：0-after 1-before 2-inside
     */
    @NotNull(message = "相对目标分组位置不能为空")
    @Schema(description = "相对目标分组位置 0-after 1-before 2-inside", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 2, message = "相对目标分组位置值有误")
    private Integer dropPosition;

    public Long getDragId() {
        return dragId;
    }

    public Long getTargetId() {
        return targetId;
    }

    /**
     * Position codes are 0 for after the target, 1 for before it and 2 for inside it. Once
     * validated, a value of 3 is rejected with "相对目标分组位置值有误".
     */
    public Integer getDropPosition() {
        return dropPosition;
    }

    public DsFoldSetSortDTO setDragId(final Long dragId) {
        this.dragId = dragId;
        return this;
    }

    public DsFoldSetSortDTO setTargetId(final Long targetId) {
        this.targetId = targetId;
        return this;
    }

    /**
     * Stores the value without checking its range; only a validation pass rejects values outside
     * 0..2.
     */
    public DsFoldSetSortDTO setDropPosition(final Integer dropPosition) {
        this.dropPosition = dropPosition;
        return this;
    }

    /**
     * Compares dragId, targetId and dropPosition in that order, returning false at the first
     * mismatch. Null equals only null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsFoldSetSortDTO)) return false;
        final DsFoldSetSortDTO other = (DsFoldSetSortDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$dragId = this.getDragId();
        final Object other$dragId = other.getDragId();
        if (this$dragId == null ? other$dragId != null : !this$dragId.equals(other$dragId)) return false;
        final Object this$targetId = this.getTargetId();
        final Object other$targetId = other.getTargetId();
        if (this$targetId == null ? other$targetId != null : !this$targetId.equals(other$targetId)) return false;
        final Object this$dropPosition = this.getDropPosition();
        final Object other$dropPosition = other.getDropPosition();
        if (this$dropPosition == null ? other$dropPosition != null : !this$dropPosition.equals(other$dropPosition))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DsFoldSetSortDTO;
    }

    /**
     * Each step computes result * 59 plus the field's hash, or 43 for null. For dragId = 123,
     * targetId = 111 and dropPosition = 0: (59 + 123) * 59 + 111 = 10849, then 10849 * 59 + 0 =
     * 640091, since Integer.hashCode(0) is 0.
     */
    @Override
    public int hashCode() {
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
        // Prints all three fields in declaration order. A null field appears as the text "null".
        return "DsFoldSetSortDTO(dragId=" + this.getDragId() + ", targetId=" + this.getTargetId() + ", dropPosition=" + this.getDropPosition() + ")";
    }
}
