/*
 * Carries a structured table query request: the target datasource, database, optional schema and
 * table, plus lists of columns, filters, orderings, groupings and comparison conditions. Lombok
 * generates the accessors, and its setters return this so calls can be chained. Bean Validation
 * checks the required fields and, through @Valid, each entry of every condition list.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * 查询SQL执行对象
 */
@Data
@Accessors(chain = true)
@Schema(description = "查询SQL执行对象")
public class FeignQuerySqlExecuteDTO {
    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "datasourceId", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    @NotNull(message = "databaseName can't be NULL")
    @Schema(description = "databaseName", example = "test", requiredMode = Schema.RequiredMode.REQUIRED)
    private String databaseName;

    @Schema(description = "schema", example = "test")
    private String schema;

    @NotNull(message = "table can't be NULL")
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "表名称 (maxLength: 64)", example = "user")
    private String table;

    /**
     * No constraint applies, so a null or empty list passes validation.
     */
    @Schema(description = "携带字段来查询", example = "['id','name','age']")
    private List<String> columns;

    //where 条件
    @Valid
    private List<FeignQueryFilterDTO> filters;

    //sort 条件
    @Valid
    private List<FeignQueryOrderByDTO> orderBys;

    //group by 条件
    @Valid
    private List<FeignQueryGroupByDTO> groups;

    //对比数据条件
    @Valid
    private List<FeignQueryDiffColumnFilterDTO> diffColumnFilter;
}
