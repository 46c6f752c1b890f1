/*
 * One labelled tab of a chart template's configuration, positioned by index, holding the
 * components shown under it. Setters chain.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Schema(description = "图表模版配置信息")
@Getter
@Setter
@Accessors(chain = true)

public class ChartTemplateConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "标签名称", example = "基础设置")
    private String label;

    @Schema(description = "标签序号", example = "0")
    private Integer index;

    /**
     * Each component carries its own index for ordering within this tab, and the list is null when
     * unset.
     */
    @Schema(description = "组件信息")
    private List<ChartTemplateComponentVO> components;
}
