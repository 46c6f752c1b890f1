/*
 * Generic chart response that carries a chart type string, a payload of any type T and a list of
 * mark types. @Data supplies accessors, equals, hashCode and toString.
 */
package com.zensadex.server.va.vo.vchart;

import com.zensadex.tools.charts.model.response.MarkTypeItem;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 图表返回的统一数据格式
 */
@Schema(description = "图表返回统一VO")
@Data
@AllArgsConstructor
public class ChartResVO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The all-args constructor takes type, data and markTypes in declaration order, so reordering
     * these fields changes its signature.
     */
    @Schema(description = "图表类型", example = "bar")
    private String type;

    /**
     * T is not bounded, so the payload shape is set by each caller, for example columns and
     * records.
     */
    @Schema(description = "返回各种图表数据", example = " \"columns\": [],\n" +
            "    \"records\": []")
    private T data;

    @Schema(description = "图表标注类型", example = "[\"pie\", \"bar\"]")
    private List<MarkTypeItem> markTypes;
}
