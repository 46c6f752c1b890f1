/*
 * Carries a request to create a worksheet together with its dataset in one step. Every field is
 * required, including the description, which the other worksheet DTOs leave optional.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.service.va.dto.dataset.FeignDatasetQuickCreateDTO;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * 工作表(从数据源快速创建)
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表(从数据源快速创建)")
public class FeignWorksheetQuickCreateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Annotation order has no effect, because Bean Validation evaluates Length, NotBlank and
     * Pattern independently; a blank name may therefore report more than one violation.
     */
    @Schema(description = "工作表名称:不超过32字符")
    @Length(max = 32, message = "工作表名称不超过32字符")
    @NotBlank(message = "工作表名称不能为空")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    @Schema(description = "所属分组ID")
    @NotNull(message = "所属分组ID不能为空")
    private Long pid;

    @Schema(description = "备注信息: 不超过2000个字符")
    @Length(max = 2000, message = "备注信息不超过2000个字符")
    @NotBlank(message = "备注信息不能为空")
    private String description;

    /**
     * NotNull covers only the reference; the dataset's own field rules are declared in
     * FeignDatasetQuickCreateDTO.
     */
    @Schema(description = "数据集信息")
    @NotNull(message = "数据集信息不能为空")
    @FastFailValid
    private FeignDatasetQuickCreateDTO dataset;
}
