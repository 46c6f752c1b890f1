/*
 * Request body for creating a data source folder, checked by Bean Validation before use.
 */
package com.zensadex.server.va.dto.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 新增数据源分组（请求参数）
 */
@Schema(description = "新增数据源分组请求参数")
@Accessors(chain = true)
@Data
public class DsFoldAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID(根目录为0)", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * NotBlank rejects null and whitespace-only names. The pattern then admits only letters,
     * digits, underscore, apostrophe and hyphen, so "测试分组" passes while "my group" fails on the
     * space. Length counts Java chars and caps the name at 32.
     */
    @NotBlank(message = "分组名称不能为空")
    @Length(max = 32, message = "分组名称不超过32个字符")
    @Pattern(regexp = "^[\\p{L}\\p{N}_'-]+$", message = "分组名称只能包含国家文字、英文下划线、英文横线、数字、英文单引号")
    @Schema(description = "分组名称", example = "测试分组", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    /**
     * With min and max both 0, Range accepts only 0; a null type also passes, because Range does
     * not reject null.
     */
    @Range(min = 0, max = 0, message = "分组类型有误")
    @Schema(description = "分组类型 0_分组", example = "0")
    private Integer type;

    @Length(max = 2000, message = "分组描述信息不能超过2000个字符")
    @Schema(description = "分组描述信息", example = "描述")
    private String description;
}
