/*
 * Configures one annotation line on a worksheet chart: which column it marks, how its value is
 * computed and how the line is drawn. Chained setters return this for fluent building.
 */
package com.zensadex.service.va.vo.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 工作表 ReplyVO
 *
 */
@Data
@EqualsAndHashCode
@Schema(description = "工作表图表标注配置信息")
@Accessors(chain = true)
public class FeignWorksheetChartAnnotationConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long columnId;

    @Schema(description = "原始字段名称", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    @Schema(description = "字段别名", example = "sell_amount", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * Filled when the annotation is a constant line rather than an aggregate; BigDecimal keeps the
     * decimal value exact.
     */
    @Schema(description = "数值 常量时，value不为空", example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private BigDecimal value;

    /**
     * Aggregation code such as sum, max, avg, median or std, held as a plain string with no enum
     * check.
     */
    @Schema(description = "标注类型 sum-求和，max-最大值，min-最小值，avg-平均值，count-计数，distinct_count-去重计数，median-中位数，std-标准差，var-方差", example = "sum", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationType;

    @Schema(description = "线条颜色", example = "#ff0000", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationColor;

    /**
     * Drawing style code: solid, dashed or dotted.
     */
    @Schema(description = "线条类型 solid-实线，dashed-虚线，dotted-点线", example = "solid", requiredMode = Schema.RequiredMode.REQUIRED)
    private String chartAnnotationLineType;
}
