/*
 * Describes one input component of a chart template: its position, the component that renders it,
 * the field it binds, its default and current values, and extra properties passed to it. No
 * validation constraints are declared, so the required modes in the schema only document the API.
 * Lombok generates getters, chained setters and toString, but no equals or hashCode.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Map;

/**
 * chart模板组件
 */
@Getter
@Setter
@Accessors(chain = true)
@ToString
@Schema(description = "图表模版配置组件信息")
public class WorksheetChartTemplateComponentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "组件序号",example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    @Schema(description = "组件名称", example = "InputNumber", requiredMode = Schema.RequiredMode.REQUIRED)
    private String component;

    @Schema(description = "对应字段名称", example = "pageSize", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fieldName;

    @Schema(description = "实际渲染字段名称", example = "pageSize", requiredMode = Schema.RequiredMode.REQUIRED)
    private String actualFieldName;

    @Schema(description = "组件描述",example = "每页行数", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String label;

    /**
     * Typed as Object so a default can be a number, text or nested structure, matching the
     * component; readers must cast it.
     */
    @Schema(description = "默认值",example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Object defaultValue;

    /**
     * Also untyped, and independent of defaultValue, so the two may differ in runtime type.
     */
    @Schema(description = "实际值",example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Object value;

    /**
     * Free-form properties keyed by name, handed to the component as they are.
     */
    @Schema(description = "组件属性",example = "{}", requiredMode = Schema.RequiredMode.REQUIRED)
    private Map<String,Object> componentProps;
}
