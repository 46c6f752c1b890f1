/*
 * Carries a request to create a worksheet from an Excel or CSV file. The request holds a display
 * name, parent id, description, data source id, file and sheet names, and the column definitions.
 * The Bean Validation annotations state what a validator accepts. The @Valid on columns makes that
 * validator also check each FeignQuickTableFieldDTO element against its own constraints.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

@Data
@Accessors(chain = true)
@Schema(description = "新增工作表(从Excel/CSV快速创建)DTO")
public class FeignQuickCreateFileWorksheetDTO implements Serializable {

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
     * 父级Id
     */
    @NotNull(message = "父级Id不能为空")
    @Schema(description = "父级Id", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid = 0L;

    /**
     * 备注信息
     */
    @Length(max = 2000, message = "备注信息不超过2000个字符")
    @Schema(description = "备注信息: 不超过2000个字符", example = "备注信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "备注信息不能为空")
    private String description;

    /**
     * 数据源Id
     */
    @NotNull(message = "数据源Id不能为空")
    @Schema(description = "数据源Id", example = "100000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    /**
     * schema名称
     */
    @Length(max = 64, message = "schema名称不超过64字符")
    @NotBlank(message = "schema名称不能为空")
    @Schema(description = "schema名称:不超过64字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileName;

    /**
     * 表名称
     */
    @Length(max = 64, message = "表名称不超过64字符")
    @NotBlank(message = "表名称不能为空")
    @Schema(description = "表名称:不超过64字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    private String sheetName;

    /**
     * 表字段信息
     */
    @NotNull(message = "表字段信息不能为空")
    @Valid
    private List<FeignQuickTableFieldDTO> columns;
}
