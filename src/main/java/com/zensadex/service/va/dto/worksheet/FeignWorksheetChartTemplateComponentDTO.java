/*
 * Describes one input component of a chart template, linking a form field name to the field
 * actually rendered, its default and current values, and free-form component properties. It has no
 * validation constraints, so the REQUIRED modes in its schema only document the contract. Lombok
 * generates only getters, setters and toString, not equals or hashCode, so two instances with
 * equal fields still compare unequal.
 */
package com.zensadex.service.va.dto.worksheet;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;
import java.util.Map;

/**
 * 图表模版组件信息DTO
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "图表模版配置组件信息")
public class FeignWorksheetChartTemplateComponentDTO implements Serializable {

    /**
     * Fixed at 1 for serialization compatibility. defaultValue, value and componentProps are typed
     * Object, so their runtime shape depends on what the sender supplies, for example 100 or
     * "100".
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 组件序号
     */
    @Schema(description = "组件序号", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    /**
     * 组件名称
     */
    @Schema(description = "组件名称", example = "InputNumber", requiredMode = Schema.RequiredMode.REQUIRED)
    private String component;

    /**
     * 对应字段名称
     */
    @Schema(description = "对应字段名称", example = "pageSize", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fieldName;

    /**
     * 实际渲染字段名称
     */
    @Schema(description = "实际渲染字段名称", example = "pageSize", requiredMode = Schema.RequiredMode.REQUIRED)
    private String actualFieldName;

    /**
     * 组件描述
     */
    @Schema(description = "组件描述", example = "每页行数", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String label;

    /**
     * 默认值
     */
    @Schema(description = "默认值", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Object defaultValue;

    /**
     * 实际值
     */
    @Schema(description = "实际值", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Object value;

    /**
     * 组件属性
     */
    @Schema(description = "组件属性", example = "{}", requiredMode = Schema.RequiredMode.REQUIRED)
    private Map<String, Object> componentProps;

}
