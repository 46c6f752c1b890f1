/*
 * Carries a publish or unpublish request for one worksheet; both the id and the status must be
 * present.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 工作表状态(发布/取消发布)
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表状态(发布/取消发布)")
public class FeignWorksheetStatusUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "工作表ID")
    @NotNull(message = "工作表ID不能为空")
    private Long id;

    /**
     * NotNull and Range together admit exactly 0 and 1; null, -1 and 2 each fail.
     */
    @Schema(description = "发布状态 0-未发布 1-已发布")
    @NotNull(message = "发布状态不能为空")
    @Range(min = 0, max = 1, message = "发布状态有误")
    private Integer status;
}
