/*
 * Carries one chart annotation line to add for a worksheet column: the column it refers to, the
 * aggregate it draws and how the line looks. When a caller runs Jakarta Bean Validation,
 * columnName, alias, chartAnnotationType, colour and line type must be non-blank, while columnId
 * and value may be null. The anchored pattern accepts chartAnnotationType only if it is exactly
 * one of the nine listed lowercase names, so "avg" passes but "AVG" or "sum " fails.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Lombok generates getters, setters, equals, hashCode and toString. With chain = true each setter
 * returns this, so new
 * FeignWorksheetChartAnnotationConfigDTO().setColumnName("sell_amount").setAlias("sell_amount")
 * builds an instance in one expression.
 */
@Data
@Accessors(chain = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
@Schema(description = "工作表图表标注配置(新增时使用)")
public class FeignWorksheetChartAnnotationConfigDTO implements Serializable {

    /**
     * Fixed at 1, so serialized instances keep deserializing across builds while field changes
     * stay compatible; changing it makes older streams fail to load.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 节点ID
     */
    @Schema(description = "节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long columnId;
    /**
     * 原始字段名称
     */
    @NotBlank(message = "原始字段名称不能为空")
    @Schema(description = "原始字段名称", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;
    /**
     * 字段别名
     */
    @NotBlank(message = "字段别名不能为空")
    @Schema(description = "字段别名", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;
    /**
     * 数值 常量时，value不为空
     */
    @Schema(description = "数值 常量时，value不为空", example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private BigDecimal value;
    /**
     * 标注类型 sum-求和，max-最大值，min-最小值，avg-平均值，count-计数，distinct_count-去重计数，median-中位数，std-标准差，var-方差
     */
    @NotBlank(message = "标注类型不能为空")
    @Schema(description = "标注类型 sum-求和，max-最大值，min-最小值，avg-平均值，count-计数，distinct_count-去重计数，median-中位数，std-标准差，var-方差", example = "sum", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(sum|max|min|avg|count|distinct_count|median|std|var)$", message = "标注类型有误")
    private String chartAnnotationType;
    /**
     * 线条颜色
     */
    @NotBlank(message = "线条颜色")
    @Schema(description = "线条颜色", example = "#ff0000", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationColor;
    /**
     * 线条类型 solid-实线，dashed-虚线，dotted-点线
     */
    @NotBlank(message = "线条类型")
    @Schema(description = "线条类型 solid-实线，dashed-虚线，dotted-点线", example = "solid", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationLineType;

}
