/*
 * Request body for creating a dataset in one call, with its tables, columns and relationships.
 * Jakarta and Hibernate constraints check the scalar fields. All three nested lists carry
 * FastFailValid, but only datatables and columns also have null and size checks.
 */
package com.zensadex.service.va.dto.dataset;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据集(快速创建)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集(快速创建)")
public class FeignDatasetQuickCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The pattern allows letters of any script, combining marks, digits, underscore, apostrophe
     * and hyphen, and one character is enough. For example, orders_v2 passes, while any space or
     * dot fails. Null passes Pattern and Length, but NotBlank stops it.
     */
    @Schema(description = "数据集名称:不超过32字符")
    @Length(max = 32, message = "数据集名称不超过32字符")
    @NotBlank(message = "数据集名称不能为空")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    @Schema(description = "所属分组ID")
    @NotNull(message = "所属分组ID不能为空")
    private Long pid;

    /**
     * Range limits type to 0 or 1; NotNull is also needed because Range accepts null.
     */
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集")
    @NotNull(message = "数据集类型不能为空")
    @Range(min = 0, max = 1, message = "type有误")
    private Integer type;

    /**
     * No constraint, so a null datasource id is accepted.
     */
    @Schema(description = "数据源id")
    private Long datasourceId;

    /**
     * Unlike the dashboard DTO, the description is required here: blank text fails NotBlank.
     */
    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    @NotBlank(message = "备注信息不能为空")
    private String description;

    /**
     * Size counts list entries, so 1 to 5 tables pass and 0 or 6 fail; NotNull covers the null
     * case, which Size lets through.
     */
    @Schema(description = "数据表信息")
    @Size(min = 1, max = 5, message = "数据表范围为1到5个")
    @NotNull(message = "数据表信息不能为空")
    @FastFailValid
    private List<FeignDatasetCanvasDatatableDTO> datatables;

    @Schema(description = "字段信息")
    @Size(min = 1, message = "字段信息不能为空")
    @NotNull(message = "字段信息不能为空")
    @FastFailValid
    private List<FeignDatasetCanvasColumnDTO> columns;

    /**
     * No null or size check, so a missing or empty list of relationships passes.
     */
    @Schema(description = "关联关系信息")
    @FastFailValid
    private List<FeignDatasetCanvasRelationshipDTO> relationships;
}
