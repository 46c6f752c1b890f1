/*
 * Describes one form component inside a chart template tab. It records which UI component to
 * render, the field it binds and the field actually rendered, its label, default and current
 * values, and free-form props. Chaining setters let it be built in a single expression.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import com.fasterxml.jackson.annotation.JsonInclude;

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

public class ChartTemplateComponentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "组件序号", example = "0")
    private Integer index;

    @Schema(description = "组件名称", example = "InputNumber")
    private String component;

    @Schema(description = "对应字段名称", example = "pageSize")
    private String fieldName;

    @Schema(description = "实际渲染字段名称", example = "pageSize")
    private String actualFieldName;

    @Schema(description = "组件描述", example = "每页行数")
    private String label;

    /**
     * Typed as Object, so default and current values can hold numbers, strings or other JSON
     * values.
     */
    @Schema(description = "默认值", example = "100")
    private Object defaultValue;

    @Schema(description = "实际值", example = "100")
    @JsonInclude
    private Object value;

    /**
     * Arbitrary key-value props passed to the component as they are.
     */
    @Schema(description = "组件属性", example = "{}")
    private Map<String, Object> componentProps;
}
