/*
 * Describes one column on a canvas dataset: its source name, the alias shown to users, an implicit
 * alias, its data type and the ID of its table. Every field except the comment must be non-blank
 * or non-null. The alias must also match the same character pattern used for dataset names and
 * stay within 32 characters, so "order id" fails on the space. The comment is limited to 1024
 * characters, and dataType is limited to 1 through 3, so 4 is rejected. Unlike the Long IDs in the
 * other canvas objects, tableId is a String. Lombok supplies accessors and toString but not
 * equals.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 画布字段信息参数
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布字段信息参数")
public class DatasetCanvasColumnDTO implements Serializable {

    /**
     * Fixed version ID for Java serialization; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    @Schema(description = "字段名称", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "字段名称不能为空")
    private String columnName;

    /**
     * 字段别名
     */
    @Schema(description = "字段别名", example = "别名", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "字段别名不能为空")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$",
            message = "别名仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    @Length(max = 32, message = "字段别名长度不能超过32")
    private String columnAlias;

    /**
     * 隐式别名
     */
    @Schema(description = "隐式别名", example = "COLUMN_1", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "别名不能为空")
    private String implicitAlias;


    /**
     * 字段备注：不超过1024个字符
     */
    @Schema(description = "字段备注: 不超过1024个字符", example = "备注", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Length(max = 1024, message = "字段备注长度不能超过1024")
    private String comment;

    /**
     * 字段类型
     */
    @Schema(description = "字段类型", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "字段类型不能为空")
    private String columnDataType;

    /**
     * 数据类型 1-String 2-Time 3-Number
     */
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "1")
    @NotNull(message = "数据类型不能为空")
    @Range(min = 1, max = 3, message = "数据类型有误")
    private Integer dataType;

    /**
     * 表id
     */
    @Schema(description = "表ID", example = "表ID", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "表ID不能为空")
    private String tableId;
}
