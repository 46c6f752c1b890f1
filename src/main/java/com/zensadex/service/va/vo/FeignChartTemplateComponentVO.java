/*
 * Describes one configurable component of a chart template: the component that renders it, the
 * field it binds to, its label, default and current values, and free-form props. Chained setters
 * return the instance, so callers can build it in one expression.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Map;

@Schema(description = "图表模版配置组件信息")
@Getter
@Setter
@Accessors(chain = true)
public class FeignChartTemplateComponentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "组件序号", example = "0")
    private Integer index;

    @Schema(description = "组件名称", example = "InputNumber")
    private String component;

    @Schema(description = "对应字段名称", example = "pageSize")
    private String fieldName;

    /**
     * Kept apart from fieldName as the name actually rendered, though the example gives both as
     * pageSize.
     */
    @Schema(description = "实际渲染字段名称", example = "pageSize")
    private String actualFieldName;

    @Schema(description = "组件描述", example = "每页行数")
    private String label;

    /**
     * Typed Object, like value below, so one class can hold numeric, text or other inputs.
     */
    @Schema(description = "默认值", example = "100")
    private Object defaultValue;

    @Schema(description = "实际值", example = "100")
    private Object value;

    @Schema(description = "组件属性", example = "{}")
    private Map<String, Object> componentProps;

}
