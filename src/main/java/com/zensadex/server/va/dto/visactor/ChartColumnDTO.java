/*
 * Carries one chart column's settings inside a chart request: its name, alias, source type, sort,
 * grouping and aggregation choices, and numeric operate and data type codes. Lombok's @Data
 * generates accessors, equals, hashCode and toString, and with @Accessors(chain = true) each
 * setter returns this, so calls such as new ChartColumnDTO().setIndex(0).setColumnName("district")
 * can be chained. The constraints apply only when a validator runs, for instance through the
 * @Valid cascade on a request's column list. Every field except originalAlias is @NotNull, and
 * @Range bounds are inclusive, so operateType 2 passes while 3 is rejected, and dataType must be
 * 1, 2 or 3.
 */
package com.zensadex.server.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 维度字段 DTO
 *
 */
@Data
@Schema(description = "维度字段 DTO")
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class ChartColumnDTO implements Serializable {

    /**
     * Java serialization checks this version id when an instance is read back. Changing it makes
     * previously serialized objects fail with InvalidClassException, while keeping 1L after adding
     * fields lets old data load with the new fields left at their defaults.
     */
    @Serial
    private static final long serialVersionUID = 1L;


    /**
     * 序号，用于排序
     */
    @NotNull(message = "序号不能为空")
    @Schema(description = "序号，用于排序", example = "0")
    private Integer index;

    /**
     * 字段名称
     */
    @NotNull(message = "字段名称不能为空")
    @Schema(description = "字段名称", example = "district")
    private String columnName;


    /**
     * 原始字段类型
     */
    @NotNull(message = "原始字段类型不能为空")
    @Schema(description = "原始字段类型", example = "varchar")
    private String fieldType;


    /**
     * 排序规则
     * none不排序
     * asc升序
     * desc降序
     */
    @NotNull(message = "排序规则不能为空")
    @Schema(description = "排序规则", example = "none / asc / desc")
    private String orderByRule;


    /**
     * 分组规则
     * none不分组
     * group分组
     */
    @NotNull(message = "分组规则不能为空")
    @Schema(description = "分组规则", example = "none / group")
    private String groupByRule;

    /**
     * 聚合函数
     * count / sum / avg / max / min
     */
    @NotNull(message = "聚合函数不能为空")
    @Schema(description = "聚合函数", example = "avg, sum, count, max, min")
    private String aggregateRule;

    /**
     * 数据样式类型：discrete / continuous
     */
    @NotNull(message = "聚合函数不能为空")
    @Schema(description = "数据样式类型", example = "discrete / continuous")
    private String dataStyleType;


    /**
     * 字段类型
     */
    @NotNull(message = "维度/度量不能为空")
    @Schema(description = "字段类型", example = "dimension / measure")
    private String mdType;

    /**
     * 操作类型，范围 0-2
     */
    @NotNull(message = "操作类型不能为空")
    @Range(min = 0, max = 2, message = "操作类型范围在0-2之间")
    @Schema(description = "操作类型", example = "1")
    private Integer operateType;


    /**
     * 数据类型:1-字符(String)，2-时间(Time)，3-数字(Number)
     */
    @NotNull(message = "数据类型：1-字符(String)，2-时间(Time)，3-数字(Number)")
    @Range(min = 1, max = 3, message = "数据类型范围在1-3之间")
    @Schema(description = "数据类型", example = "1")
    private Integer dataType;

    /**
     * 字段别名
     */
    @NotNull(message = "字段别名不能为空")
    @Schema(description = "字段别名", example = "地区")
    private String alias;

    /**
     * 原始字段别名
     */
    @Schema(description = "存放原始字段别名", example = "地区")
    private String originalAlias;


}
