/*
 * Groups template components under one labelled, ordered settings tab. Each instance holds a
 * label, an index and a list of FeignChartTemplateComponentVO entries, with chaining setters and a
 * generated toString.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Schema(description = "图表模版配置信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignChartTemplateConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "标签名称", example = "基础设置")
    private String label;

    @Schema(description = "标签序号", example = "0")
    private Integer index;

    @Schema(description = "组件信息")
    private List<FeignChartTemplateComponentVO> components;

}
