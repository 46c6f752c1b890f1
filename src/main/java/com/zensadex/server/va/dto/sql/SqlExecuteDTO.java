/*
 * Carries a raw SQL statement to run against one datasource and database, with optional ordering.
 * Validation needs a non-null datasourceId and sqlStatement, plus a databaseName that is non-empty
 * and at most 64 characters.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

@Data
@Accessors(chain = true)
@Schema(description = "SQL执行对象")
public class SqlExecuteDTO {
    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "datasourceId", example = "1000000000")
    private Long datasourceId;

    @NotEmpty(message = "databaseName can't be NULL")
    @Length(min = 0, max = 64, message = "max length: 64")
    @Schema(description = "databaseName", example = "test")
    private String databaseName;

    /**
     * Only null is rejected here, so an empty statement passes validation.
     */
    @NotNull(message = "sqlStatement can't be NULL")
    @Schema(description = "SQL语句", example = "加密后的sql")
    private String sqlStatement;

    private List<QueryOrderByDTO> orderBys;
}
