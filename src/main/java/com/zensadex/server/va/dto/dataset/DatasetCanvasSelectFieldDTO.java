/*
 * Describes one table field the canvas selects: its source name and type, a data type code, the
 * alias shown to users, an implicit alias and an optional comment. Name and type must be
 * non-empty. A dataType outside 1 to 3 is rejected, but a null dataType passes because no @NotNull
 * is declared.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.starter.validation.annotation.NotBlankIfPresent;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 画布选择的数据表字段信息
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布选择的数据表字段信息")
public class DatasetCanvasSelectFieldDTO implements Serializable {
    /**
     * The alias pattern accepts one or more letters, combining marks or digits of any script, plus
     * underscore, apostrophe and hyphen, and the lookahead requires the first character to be
     * non-whitespace. "销售_额" matches, but "total amount" fails on its space. The alias is also
     * capped at 32 characters. The implicit alias must be non-blank, and the comment may be absent
     * but is capped at 1024 characters.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    @Schema(description = "字段名称", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty(message = "字段名称不能为空")
    @NotBlankIfPresent(message = "字段名称不能为空字符或纯空格")
    private String name;

    /**
     * 字段类型
     */
    @NotEmpty(message = "字段类型不能为空")
    @Schema(description = "字段类型", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlankIfPresent(message = "字段类型不能为空字符或纯空格")
    private String type;

    /**
     * 数据类型:1-字符(String)，2-时间(Time)，3-数字(Number)
     */
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 3, message = "数据类型有误")
    private Integer dataType;

    /**
     * 字段别名
     */
    @Schema(description = "字段别名", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "字段别名不能为空")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "别名仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    @Length(max = 32, message = "字段别名长度不能超过32")
    private String alias;

    /**
     * 隐式别名（例:COLUMN_1）
     */
    @Schema(description = "隐式别名", example = "COLUMN_1", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "别名不能为空")
    private String implicitAlias;

    /**
     * 字段备注
     */
    @Schema(description = "字段备注: 不超过1024个字符", example = "备注", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Length(max = 1024, message = "字段备注长度不能超过1024")
    private String comment;


}
