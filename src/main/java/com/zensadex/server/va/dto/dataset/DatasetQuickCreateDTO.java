/*
 * Request body for quickly creating a dataset: Bean Validation checks each field before use, and
 * Lombok generates accessors whose setters return this, so calls can be chained. Required inputs
 * are the name, group id, type, description, one to five data tables and at least one column. The
 * data source id, relationships and dsl may be absent, and relationships get no size limit.
 */
package com.zensadex.server.va.dto.dataset;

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
 **/
@Data
@Schema(description = "数据集(快速创建)")
@Accessors(chain = true)
public class DatasetQuickCreateDTO implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible changes to the class,
     * instead of relying on a computed id that shifts with the class shape.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Four checks apply together: not blank, at most 32 characters, and a pattern that allows only
     * letters, combining marks, digits, underscore, apostrophe and hyphen, starting with a
     * non-space. For example, "销售_a-1" passes all of them, while "a b" fails the pattern because
     * the space is not in the allowed set.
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
     * 数据集类型 0-sql数据集,1-画布数据集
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
     * 数据集描述
     */
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    @NotBlank(message = "备注信息不能为空")
    @Schema(description = "备注信息：不超过2000字符", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    private String description;

    /**
     * 数据表信息
     */
    @Schema(description = "数据表信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, max = 5, message = "数据表范围为1到5个")
    @NotNull(message = "数据表信息不能为空")
    @FastFailValid
    protected List<DatasetCanvasDatatableDTO> datatables;

    /**
     * 关联关系
     */
    @Schema(description = "关联关系信息", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @FastFailValid
    protected List<DatasetCanvasRelationshipDTO> relationships;

    /**
     * 字段信息
     */
    @Schema(description = "字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, message = "字段信息不能为空")
    @NotNull(message = "字段信息不能为空")
    @FastFailValid
    protected List<DatasetCanvasColumnDTO> columns;

    /**
     * 加密后的 DSL 信息
     */
    @Schema(description = "加密后的DSL信息", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String dsl;

}
