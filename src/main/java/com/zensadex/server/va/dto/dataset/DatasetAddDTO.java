/*
 * Carries the request body for creating a dataset, checked by Bean Validation before use; Lombok
 * generates accessors, equals, hashCode and toString, with setters returning this. Name, group ID,
 * type and description must be present; data source, status and template flag may be null, and a
 * null status still passes its 0–1 range check. The name pattern accepts only Unicode letters,
 * marks, digits, underscore, apostrophe and hyphen, at most 32 characters. For example "销售_data"
 * passes, while "sales data" fails because the space is outside that set. A type or status of 2 is
 * rejected by the range checks.
 */
package com.zensadex.server.va.dto.dataset;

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
 * 数据集(新增时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集(新增时使用)")
public class DatasetAddDTO implements Serializable {

    /**
     * Fixed version ID for Java serialization; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 数据集名称
     */
    @Length(max = 32, message = "数据集名称不超过32字符")
    @NotBlank(message = "数据集名称不能为空")
    @Schema(description = "数据集名称:不超过32字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * 所属分组ID
     */
    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * 数据集类型：0-SQL数据集，1-画布数据集
     */
    @NotNull(message = "数据集类型不能为空")
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "type有误")
    private Integer type;


    /**
     * 数据源id
     */
    @Schema(description = "数据源id", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long datasourceId;

    /**
     * 0-待发布 1-已发布 默认为0
     */
    @Schema(description = "0-待发布 1-已发布 默认为0", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;


    /**
     * 备注
     */
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    @NotBlank(message = "备注信息不能为空")
    @Schema(description = "备注信息：不超过2000字符", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    private String description;

    /**
     * 是否为模板资源：0-否 1-是
     */
    @Schema(description = "是否为模板资源：0-否 1-是", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer templateResourceFlag;
}
