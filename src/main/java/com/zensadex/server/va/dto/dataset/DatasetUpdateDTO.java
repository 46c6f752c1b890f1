/*
 * Request body for editing a dataset. Every field is optional, and each value is checked only when
 * present.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据集(编辑时使用)
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集(编辑时使用)")
public class DatasetUpdateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据集ID")
    private Long id;

    /**
     * A name that is given must be 1 to 32 characters of letters, marks, digits, underscore,
     * apostrophe or hyphen, so a name containing a space is rejected.
     */
    @Schema(description = "数据集名称:不超过32字符")
    @Length(max = 32, message = "数据集名称不超过32字符")
    @Pattern(regexp = "^(?=\\S)[\\p{L}\\p{M}\\p{N}_'-]+$", message = "仅支持国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * Null passes; otherwise Range admits only 0 or 1.
     */
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集")
    @Range(min = 0, max = 1, message = "type有误")
    private Integer type;

    @Schema(description = "所属分组节点ID")
    private Long catalogId;

    @Schema(description = "数据源ID")
    private Long datasourceId;

    /**
     * Null leaves the status unset; otherwise only 0 or 1 is accepted.
     */
    @Schema(description = "0-待发布 1-已发布")
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;

    @Schema(description = "备注信息：不超过2000字符")
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    private String description;

    @Schema(description = "所属分组ID")
    private Long pid;
}
