/*
 * Groups the chart template's components under one labelled, indexed section. Only the component
 * list carries a validation annotation. Lombok supplies getters, chained setters and toString.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
@ToString
@Schema(description = "图表模版配置信息")
public class WorksheetChartTemplateConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "标签名称",example = "基础设置", requiredMode = Schema.RequiredMode.REQUIRED)
    private String label;

    @Schema(description = "标签序号",example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    @Schema(description = "组件信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private List<WorksheetChartTemplateComponentDTO> components;
}
