/*
 * Describes one dimension or measure slot of a chart template, such as a row slot. It holds the
 * slot's display label, its sort index, the kind of field it accepts, an operation type and an
 * item limit.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Schema(description = "图表维度和度量设置信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignChartTemplateMdSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "序号，用于存储排序", example = "1")
    private Integer index;

    @Schema(description = "名称", example = "行")
    private String label;

    /**
     * Holds one of the strings none, dimension or measure, where none means no restriction.
     */
    @Schema(description = "支持的类型：none-不限制, dimension-维度，measure-度量", example = "dimension")
    private String supportType;

    @Schema(description = "操作类型", example = "dimension")
    private Integer operateType;

    /**
     * The documented range is 1 to 9999 with 9999 as default; the field itself starts as null.
     */
    @Schema(description = "限制数量，取值范围1~9999，默认为9999", example = "1000")
    private Integer limit;

}
