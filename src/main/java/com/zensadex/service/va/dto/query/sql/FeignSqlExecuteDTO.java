/*
 * Carries a raw SQL statement request for a datasource and database, with an optional list of
 * orderings; Lombok supplies the accessors and chained setters.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * SQL执行对象
 */
@Data
@Accessors(chain = true)
@Schema(description = "SQL执行对象")
public class FeignSqlExecuteDTO {

    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "datasourceId", example = "1000000000")
    private Long datasourceId;

    @NotNull(message = "databaseName can't be NULL")
    @Length(min=0,max=64,message = "max length: 64")
    @Schema(description = "databaseName", example = "test")
    private String databaseName;

    @NotNull(message = "sqlStatement can't be NULL")
    @Schema(description = "SQL语句", example = "加密后的sql")
    private String sqlStatement;

    //sort 条件
    private List<FeignQueryOrderByDTO> orderBys;

}
