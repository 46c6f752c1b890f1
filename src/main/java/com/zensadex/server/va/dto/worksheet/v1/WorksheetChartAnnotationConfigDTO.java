/*
 * Carries one annotation line for a worksheet chart: the column it refers to, how its reference
 * value is aggregated, an optional numeric value, and how the line is drawn. Bean Validation
 * constraints on the fields reject blank or unknown input. Lombok generates the accessors, and
 * with chain enabled each setter returns this, so calls can be chained.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@Accessors(chain = true)
@Schema(description = "工作表图表标注配置(新增时使用)")
public class WorksheetChartAnnotationConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This field has no constraint, so a null column id passes validation.
     */
    @Schema(description = "节点ID",example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long columnId;

    @Schema(description = "原始字段名称",example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "原始字段名称不能为空")
    private String columnName;

    @Schema(description = "字段别名",example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "字段别名不能为空")
    private String alias;

    /**
     * No constraint is declared here, so null and any scale are accepted.
     */
    @Schema(description = "数值 常量时，value不为空",example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private BigDecimal value;

    @Schema(description = "标注类型 sum-求和，max-最大值，min-最小值，avg-平均值，count-计数，distinct_count-去重计数，median-中位数，std-标准差，var-方差",example = "sum", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "标注类型不能为空")
    @Pattern(regexp = "^(sum|max|min|avg|count|distinct_count|median|std|var)$", message = "标注类型有误")
    private String chartAnnotationType;

    @Schema(description = "线条颜色",example = "#ff0000", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "线条颜色")
    private String chartAnnotationColor;

    @Schema(description = "线条类型 solid-实线，dashed-虚线，dotted-点线",example = "solid", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "线条类型")
    private String chartAnnotationLineType;

}
