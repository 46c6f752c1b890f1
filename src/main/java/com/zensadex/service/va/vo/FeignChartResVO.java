/*
 * Carries one chart response: a chart type string, a payload of any type T and a list of mark type
 * items, all set through the generated three-argument constructor.
 */
package com.zensadex.service.va.vo;

import com.zensadex.tools.charts.model.response.MarkTypeItem;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Schema(description = "图表返回统一VO")
@Data
@AllArgsConstructor
public class FeignChartResVO<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "图表类型", example = "bar")
    private String type;

    /**
     * The type parameter lets this one wrapper carry any chart payload; the schema example shows
     * columns and records arrays.
     */
    @Schema(description = "返回各种图表数据", example = " \"columns\": [],\n" +
            "    \"records\": []")
    private T data;

    @Schema(description = "图表标注类型", example = "[\"pie\", \"bar\"]")
    private List<MarkTypeItem> markTypes;
}
