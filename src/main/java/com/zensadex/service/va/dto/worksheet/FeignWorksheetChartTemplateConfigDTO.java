/*
 * Groups a chart template's components under one labelled section ordered by index. The only
 * validation marker here is the project's FastFailValid annotation on components. label and index
 * are unconstrained despite REQUIRED in their schema, and equals and hashCode are not generated.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

/**
 * 图表模版配置信息
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "图表模版配置信息")
public class FeignWorksheetChartTemplateConfigDTO implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay compatible across builds.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 标签名称
     */
    @Schema(description = "标签名称", example = "基础设置", requiredMode = Schema.RequiredMode.REQUIRED)
    private String label;

    /**
     * 标签序号
     */
    @Schema(description = "标签序号", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    /**
     * 组件信息
     */
    @Schema(description = "组件信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private List<FeignWorksheetChartTemplateComponentDTO> components;


}
