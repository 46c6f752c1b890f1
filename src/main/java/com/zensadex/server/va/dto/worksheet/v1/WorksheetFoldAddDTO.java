/*
 * Request body for creating a worksheet folder under a parent, with a name, an optional
 * description and a required type.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 工作表分组(新增时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表分组(新增时使用)")
public class WorksheetFoldAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "所属分组ID")
    @NotNull(message = "所属分组ID不能为空")
    private Long pid;

    /**
     * Same name rules as worksheets: non-blank, at most 32 chars, a first char that is not
     * whitespace, and only letters, marks, digits, underscore, apostrophe and hyphen.
     */
    @Schema(description = "分组名称:不超过32字符")
    @NotBlank(message = "分组名称不能为空")
    @Length(max = 32, message = "分组名称不超过32字符")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    private String description;

    /**
     * NotNull plus Range means only 0 or 1 passes; 2 or null is rejected.
     */
    @Schema(description = "分组类型 0-分组")
    @NotNull(message = "分组类型不能为空")
    @Range(min = 0, max = 1, message = "分组类型有误")
    private Integer type;
}
