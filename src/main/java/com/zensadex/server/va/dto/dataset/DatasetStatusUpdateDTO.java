/*
 * Request body that publishes or unpublishes a dataset.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 数据集状态(发布/取消发布)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集状态(发布/取消发布)")
public class DatasetStatusUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the dashboard status body, the id here is NotNull, so both fields are required.
     */
    @Schema(description = "数据集ID")
    @NotNull(message = "数据集ID不能为空")
    private Long id;

    @Schema(description = "0-待发布 1-已发布")
    @NotNull(message = "状态不能为空")
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;
}
