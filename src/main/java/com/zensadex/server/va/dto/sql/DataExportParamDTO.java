/*
 * Request for exporting rows of one table from a data source, naming the source, schema and table,
 * with an optional subset of columns; it is not Serializable.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

/**
 * 数据导出对象
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据导出对象")
public class DataExportParamDTO {

    @Schema(description = "datasourceId", example = "1000000000")
    @NotNull(message = "datasourceId can't be NULL")
    private Long datasourceId;

    @Schema(description = "模式/数据库", example = "schema")
    @NotNull(message = "schema can't be NULL")
    private String schema;

    /**
     * Both constraints apply: NotNull rejects null and Length requires 1 to 64 chars, so "" fails
     * on length.
     */
    @Schema(description = "表名称 (maxLength: 64)", example = "user")
    @Length(min = 1, max = 64, message = "max length: 64")
    @NotNull(message = "table can't be NULL")
    private String tableName;

    /**
     * No constraint limits the size or entries of this list.
     */
    @Schema(description = "导出的列(为空时导出全部列)")
    private List<String> columns;
}
