/*
 * Describes one data annotation condition for a chart: the column, its alias, the annotation type
 * such as sum, and a value for the constant case. Column, alias and type must each be non-blank.
 */
package com.zensadex.server.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Schema(description = "数据标注条件 DTO")
public class ChartAnnotationConfigDTO implements Serializable {
    /**
     * Fixed so serialized instances stay compatible across builds while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    @NotBlank(message = "字段名称不能为空")
    @Schema(description = "字段名称", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    @NotBlank(message = "别名不能为空")
    @Schema(description = "别名", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * No constraint is set here, so null is allowed.
     */
    @Schema(description = "常量时 value", example = "张三")
    private String value;

    @NotBlank(message = "标注类型不能为空")
    @Schema(description = "标注类型", example = "sum", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationType;
}
