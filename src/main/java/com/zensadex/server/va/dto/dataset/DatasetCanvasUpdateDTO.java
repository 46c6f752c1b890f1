/*
 * Carries an update of a dataset's SQL form: an optional id, a status of 0 or 1, the SQL script
 * and the data source it runs against. Validation requires status, sqlContent and datasourceId,
 * and limits the script to 50000 characters. @Data generates the accessors along with equals,
 * hashCode and toString over all fields.
 */
package com.zensadex.server.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据集(更新时使用)
 *
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据集(更新时使用)")
public class DatasetCanvasUpdateDTO implements Serializable {

    /**
     * Fixed serialization identity, independent of the Lombok-generated members.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id主键
     */
    @Schema(description = "id主键", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long id;

    /**
     * 状态 0-待发布 1-已发布
     */
    @NotNull(message = "状态不能为空")
    @Schema(description = "0-待发布 1-已发布", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;

    /**
     * SQL脚本
     */
    @NotBlank(message = "sql内容不能为空")
    @Length(max = 50000, message = "sql内容不超过50000个字符")
    @Schema(description = "SQL脚本：不超过50000", example = "字符串数据", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String sqlContent;

    /**
     * 数据源ID
     */
    @NotNull(message = "数据源ID不能为空")
    @Schema(description = "数据源ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

}
