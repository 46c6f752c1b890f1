/*
 * Carries a structured query request: target datasource and database, optional schema, a table,
 * and optional lists of columns, filters, orderings, groupings and diff-column filters. Bean
 * Validation rejects a null datasourceId or an empty databaseName or table, and Lombok's chained
 * setters return the same object, so calls such as setTable("user").setColumns(list) can be strung
 * together.
 */
package com.zensadex.server.va.dto.sql;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

@Data
@Accessors(chain = true)
@Schema(description = "查询SQL执行对象")
public class QuerySqlExecuteDTO {
    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "datasourceId", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long datasourceId;

    @NotEmpty(message = "databaseName can't be empty")
    @Schema(description = "databaseName", example = "test", requiredMode = Schema.RequiredMode.REQUIRED)
    private String databaseName;

    @Schema(description = "schema", example = "test")
    private String schema;

    /**
     * A 65-character name fails the length rule and an empty one fails both rules, but "   "
     * passes because neither rule trims whitespace.
     */
    @NotEmpty(message = "table can't be empty")
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "表名称 (maxLength: 64)", example = "user")
    private String table;

    @Schema(description = "携带字段来查询", example = "['id','name','age']")
    private List<String> columns;

    @FastFailValid
    private List<QueryFilterDTO> filters;

    private List<QueryOrderByDTO> orderBys;
    private List<QueryGroupByDTO> groups;

    private List<QueryDiffColumnFilterDTO> diffColumnFilter;
}
