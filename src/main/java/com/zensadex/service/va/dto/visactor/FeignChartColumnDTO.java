/*
 * Carries one field's configuration for a chart request: its name, source type and alias, the
 * sort, group and aggregate rules applied to it, and whether it acts as a dimension or a measure.
 * Lombok generates getters, setters that return the object for chaining, equals/hashCode, and both
 * constructors. The all-args constructor takes the fields in declaration order, so reordering them
 * changes its parameter order.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 字段配置
 */
@Schema(description = "维度字段 DTO")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class FeignChartColumnDTO implements Serializable {

    /**
     * Fixed at 1 so that Java serialization treats instances written before a compatible field
     * change as readable; change it only when the change is incompatible.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "序号，用于排序", example = "0")
    private Integer index;

    @Schema(description = "字段名称", example = "district")
    private String columnName;

    @Schema(description = "原始字段类型", example = "varchar")
    private String fieldType;

    @Schema(description = "排序规则", example = "none / asc / desc")
    private String orderByRule;

    @Schema(description = "分组规则", example = "none / group")
    private String groupByRule;

    @Schema(description = "聚合函数", example = "avg, sum, count, max, min")
    private String aggregateRule;

    @Schema(description = "数据样式类型", example = "discrete / continuous")
    private String dataStyleType;

    @Schema(description = "字段类型", example = "dimension / measure")
    private String mdType;

    @Schema(description = "操作类型", example = "1")
    private Integer operateType;

    @Schema(description = "数据类型", example = "1")
    private Integer dataType;

    @Schema(description = "字段别名", example = "地区")
    private String alias;

    @Schema(description = "存放原始字段别名", example = "地区")
    private String originalAlias;

}
