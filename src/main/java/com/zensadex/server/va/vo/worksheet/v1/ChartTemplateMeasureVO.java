/*
 * Serializable value object holding a chart template's measure setting, with Lombok-generated
 * chained getters and setters and an OpenAPI schema description.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 图表度量配置信息
 *
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "图表度量配置信息")
public class ChartTemplateMeasureVO implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Kept as free text rather than a number.
     */
    @Schema(description = "支持的列数", example = "多个")
    private String supportColumns;
}
