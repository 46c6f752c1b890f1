/*
 * Request body for drag-and-drop reordering of a group: dragId is the moved group, targetId the
 * group it is dropped on, and dropPosition where it lands relative to that target. Bean Validation
 * rejects any null field, and @Range allows only 0 (after), 1 (before) or 2 (inside). Lombok
 * generates chained setters that return this, plus equals/hashCode over all three fields.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 拖动分组设置顺序 参数DTO
 */
@Data
@EqualsAndHashCode
@NoArgsConstructor(access = AccessLevel.PUBLIC)
@Schema(name = "拖动分组设置顺序请求参数", description = "拖动分组设置顺序请求参数")
@Accessors(chain = true)
public class WorksheetFoldSetSortDTO implements Serializable {
    /**
     * Fixed serialization version, so serialized instances of this shape stay readable.
     */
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
     * 相对目标分组位置 0-after 1-before 2-inside
     */
    @NotNull(message = "相对目标分组位置不能为空")
    @Schema(description = "相对目标分组位置 0-after 1-before 2-inside", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0,max = 2,message = "相对目标分组位置值有误")
    private Integer dropPosition;
}
