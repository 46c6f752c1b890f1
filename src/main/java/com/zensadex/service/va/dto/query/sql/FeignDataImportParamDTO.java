/*
 * Describes a data-import request: the target data source, schema, table and import type, plus an
 * optional mapping from positions in the source data to table columns. The constraint annotations
 * take effect only when a caller validates the object, for example through @Valid.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Data
@Schema(description = "数据导入对象")
public class FeignDataImportParamDTO {
    @NotNull(message = "datasourceId can't be NULL")
    @Schema(description = "datasourceId", example = "1000000000")
    private Long datasourceId;

    @NotNull(message = "schema can't be NULL")
    @Schema(description = "模式/数据库", example = "schema")
    private String schema;

    /**
     * Codes from the schema: 0 is sql, 1 is excel, 2 is csv. Only non-null is enforced, so other
     * integers pass validation.
     */
    @NotNull(message = "importType can't be NULL")
    @Schema(description = "导入的类型：0-sql, 1-excel, 2-csv", example = "0")
    private Integer importType;

    @NotNull(message = "table can't be NULL")
    @Schema(description = "表名称 (maxLength: 64)", example = "user")
    private String tableName;

    private List<ColumnInfo> columnInfo;


    @Data
    @Schema(description = "列信息对象")
    public static class ColumnInfo {
        @NotNull(message = "column can't be NULL")
        @Length(min = 1, max = 64, message = "max length: 64")
        @Schema(description = "列名称 (maxLength: 64)", example = "username")
        private String column;

        /**
         * This is a zero-based source position from 0 to 256 inclusive; 4 means the fifth column.
         */
        @NotNull(message = "index can't be NULL")
        @Range(min = 0, max = 256, message = "max length: 64")
        @Schema(description = "数据所在列下标，从0开始", example = "4")
        private Integer index;
    }
}
