/*
 * Dimension rule of a chart template, holding only a description of how many columns are
 * supported. ChartTemplateMeasureDimensionConfigVO pairs it with a measure rule.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Schema(description = "图表维度配置信息")
@Getter
@Setter
@Accessors(chain = true)
public class ChartTemplateDimensionVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Free text rather than a count, as the example shows.
     */
    @Schema(description = "支持的列数", example = "多个")
    private String supportColumns;

}
