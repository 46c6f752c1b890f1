/*
 * Request body for editing a dataset folder. Every field is optional.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * 数据集分组(编辑时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集分组(编辑时使用)")
public class DatasetFoldUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "分组ID")
    private Long id;

    /**
     * A null name passes, because Length and Pattern skip null. A non-null name must be 1 to 32
     * allowed characters, and an empty string fails the + in the pattern.
     */
    @Schema(description = "分组名称:不超过32字符")
    @Length(max = 32, message = "分组名称不超过32字符")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    @Schema(description = "所属分组ID")
    private Long pid;

    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    private String description;
}
