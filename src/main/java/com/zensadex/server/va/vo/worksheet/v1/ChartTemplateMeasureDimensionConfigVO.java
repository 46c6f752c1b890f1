/*
 * Pairs a dimension rule with a measure rule for a chart template, each as a nested object.
 * Chaining setters let both be set in one expression, and either one is null when unset.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Schema(description = "图表维度和度量配置信息")
@Getter
@Setter
@Accessors(chain = true)
public class ChartTemplateMeasureDimensionConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "维度配置信息")
    private ChartTemplateDimensionVO dimensions;

    @Schema(description = "度量配置信息")
    private ChartTemplateMeasureVO measures;
}
