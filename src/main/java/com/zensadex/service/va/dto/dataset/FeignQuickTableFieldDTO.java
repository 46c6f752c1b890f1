/*
 * Carries one edited field of an Excel or CSV dataset; Lombok generates the getters, equals,
 * hashCode and toString, and setters that return this for chaining.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "编辑数据集字段时使用(excel，csv)")
@Data
@Accessors(chain = true)
public class FeignQuickTableFieldDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "字段名称不能为空")
    @Schema(description = "字段名称", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fieldName;

    @NotNull(message = "字段别名不能为空")
    @Schema(description = "字段别名", example = "别名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fieldAlias;

    @Schema(description = "字段备注: 不超过1024个字符", example = "备注", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String fieldComment;

    @NotNull(message = "字段类型不能为空")
    @Schema(description = "字段类型", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    private String dataType;

    /**
     * Unlike the String dataType above, this holds the numeric code: 1 string, 2 time, 3 number.
     */
    @NotNull(message = "数据类型不能为空")
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "1")
    private Integer convertDataType;
}
