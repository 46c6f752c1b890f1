/*
 * Request body for creating a worksheet straight from a data source, with a name, a parent group
 * id, a description and a nested dataset definition. All four are required: name and description
 * must be non-blank, and pid and dataset must be non-null. The name may be at most 32 characters
 * and the description at most 2000. The dataset field also carries the project's @FastFailValid
 * marker.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import com.zensadex.server.va.dto.dataset.DatasetQuickCreateDTO;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serial;
import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * The name pattern's lookahead (?=\S) needs a non-whitespace first character. After that, only
 * letters, combining marks, digits, underscore, apostrophe and hyphen are allowed. For example,
 * "销售_Q1" matches, but "my sheet" fails on the space.
 */
@Schema(description = "工作表(从数据源快速创建)")
@Data
@Accessors(chain = true)
public class WorksheetQuickCreateDTO implements Serializable {

    /**
     * Fixed serialization version. Keep it unchanged unless old serialized forms should be
     * rejected.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 工作表名称:不超过32字符
     */
    @Length(max = 32, message = "工作表名称不超过32字符")
    @NotBlank(message = "工作表名称不能为空")
    @Schema(description = "工作表名称:不超过32字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * 所属分组ID
     */
    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * 备注信息: 不超过2000个字符
     */
    @Length(max = 2000, message = "备注信息不超过2000个字符")
    @Schema(description = "备注信息: 不超过2000个字符", example = "备注信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "备注信息不能为空")
    private String description;

    /**
     * 数据集信息
     */
    @Schema(description = "数据集信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "数据集信息不能为空")
    @FastFailValid
    private DatasetQuickCreateDTO dataset;
}
