/*
 * Grouping condition made of one or more column names and an optional symbol.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@Schema(description = "分组条件对象")
public class FeignQueryGroupByDTO {
    /**
     * Optional; null passes, but a value that is set must be 1 to 64 characters.
     */
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "column (maxLength: 64)", example = "username")
    private String groupSymbol;

    @NotNull(message = "columns can't be NULL")
    @Size(min = 1)
    @Schema(description = "columns (maxLength: 6)")
    private List<String> columns;
}
