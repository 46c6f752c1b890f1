/*
 * Filter condition that compares the values of two named columns using an operator string.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@Schema(description = "不同列值比较滤条件")
public class FeignQueryDiffColumnFilterDTO {
    @NotNull(message = "prevColumn can't be NULL")
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "前列名称 (maxLength: 64)", example = "username")
    private String prevColumn;

    @NotNull(message = "nextColumn can't be NULL")
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "后列名称 (maxLength: 64)", example = "username")
    private String nextColumn;

    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "操作符 (maxLength: 64)", example = "=")
    private String operaror;
}
