/*
 * Ordering condition made of one or more column names and an optional symbol, with chainable
 * setters.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

@Data
@Accessors(chain = true)
@Schema(description = "查询排序对象")
public class FeignQueryOrderByDTO {
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "column (maxLength: 64)", example = "username")
    private String orderBySymbol;

    /**
     * Must be non-null with at least one element. The individual names are not validated.
     */
    @NotNull(message = "columns can't be NULL")
    @Size(min = 1)
    @Schema(description = "columns (maxLength: 6)")
    private List<String> columns;
}
