/*
 * Request body for creating a worksheet under a folder, optionally tied to a dataset and a data
 * source. Name, pid and description are required; status is optional but limited to 0 or 1.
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
 * The name pattern allows letters, combining marks, digits, underscore, apostrophe and hyphen, and
 * its lookahead needs a non-space first char. For example, "café" written with a combining accent
 * passes here but fails the data source folder pattern, which omits marks. The description must be
 * non-blank yet at most 2000 chars, and a null status skips the range check.
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表(新增时使用)")
public class WorksheetAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 工作表名称
     */
    @Length(max = 32, message = "工作表名称不超过32字符")
    @NotBlank(message = "工作表名称不能为空")
    @Schema(description = "工作表名称:不超过32字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * 所属分组
     */
    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * 发布状态 0-未发布 1-已发布
     */
    @Schema(description = "发布状态 0-未发布 1-已发布", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 0L, max = 1L, message = "发布状态有误")
    private Integer status;

    /**
     * 备注信息
     */
    @Length(max = 2000, message = "备注信息不超过2000个字符")
    @Schema(description = "备注信息: 不超过2000个字符", example = "备注信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "备注信息不能为空")
    private String description;

    /**
     * 数据集ID
     */
    @Schema(description = "数据集ID", example = "1485645864586456", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long datasetId;

    /**
     * 数据源ID
     */
    @Schema(description = "数据源ID", example = "1485645864586456", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long datasourceId;
}
