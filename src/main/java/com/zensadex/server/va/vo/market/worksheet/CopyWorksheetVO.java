/*
 * Serializable worksheet response that extends WorksheetVO with a new id plus folderId, title and
 * publishStatus fields; Lombok generates getters and setters that return this for chaining.
 */
package com.zensadex.server.va.vo.market.worksheet;

import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 工作返回信息
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "工作返回信息")
public class CopyWorksheetVO extends WorksheetVO implements Serializable {
    private static final long serialVersionUID = 1L;
    @Schema(description = "id主键", example = "1000000000")
    private Long newId;

    @Schema(description = "所属工作表目录ID", example = "1000000000")
    private Long folderId;

    @Schema(description = "标题", example = "0")
    private String title;

    /**
     * Only 0 for unpublished and 1 for published are documented; the boxed Integer may also be
     * null, and nothing here enforces the range.
     */
    @Schema(description = "发布状态 0-未发布 1-已发布", example = "0")
    private Integer publishStatus;
}
