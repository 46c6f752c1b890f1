/*
 * Carries one join condition of a canvas relationship: a source-table field, a target-table field
 * and an operator code that compares them. Bean Validation rejects a blank field name, a null
 * operator or an operator outside 0 to 5, so a code of 6 fails with the operator error message.
 * The chained Lombok setters return the instance, so one condition can be built in a single
 * expression.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 画布字段关联信息
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布关联字段信息")
public class DatasetCanvasJoinFieldDTO implements Serializable {
    /**
     * Fixed serialization identity, used when instances are serialized as part of the relationship
     * lists that hold them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 源表字段
     */
    @Schema(description = "源表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "源表字段不能为空")
    private String srcTableField;

    /**
     * 目标表字段
     */
    @Schema(description = "目标表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "目标表字段不能为空")
    private String tgtTableField;

    /**
     * 关联关系操作类型 操作符: 0-等于、1-不等于、2-大于、3-小于、4大于等于、5-小于等于
     */
    @Schema(description = "关联关系操作类型 操作符: 0-等于、1-不等于、2-大于、3-小于、4大于等于、5-小于等于", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 5, message = "关联关系操作类型有误")
    @NotNull(message = "关联关系操作类型不能为空")
    private Integer optionType;


}
