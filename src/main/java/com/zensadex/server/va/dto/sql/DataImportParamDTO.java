/*
 * Describes a data import request: the target datasource id, schema and table, a numeric import
 * type, and a list of ColumnInfo entries, each mapping a column name to the zero-based position of
 * its value in the source data. Jakarta Bean Validation annotations state the required fields and
 * length limits, and Swagger schema annotations describe the fields for OpenAPI. Unlike the market
 * DTO, the setters here return void, so they cannot be chained. equals, hashCode and toString on
 * both classes cover every field through the getters.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据导入对象
 */
@Schema(description = "数据导入对象")
public class DataImportParamDTO {

    // datasourceId
    @Schema(description = "datasourceId", example = "1000000000")
    @NotNull(message = "datasourceId can't be NULL")
    private Long datasourceId;

    // 模式
    @Schema(description = "模式/数据库", example = "schema")
    @NotNull(message = "schema can't be NULL")
    private String schema;

    // 导入类型: 0-sql, 1-excel, 2-csv
    @Schema(description = "导入的类型：0-sql, 1-excel, 2-csv", example = "0")
    @NotNull(message = "importType can't be NULL")
    private Integer importType;

    // table
    @Schema(description = "表名称 (maxLength: 64)", example = "user")
    @Length(min = 1, max = 64, message = "max length: 64")
    @NotNull(message = "table can't be NULL")
    private String tableName;

    // 列信息:
    //    列名 -> 数据所在的列下标(从0开始)
    private List<ColumnInfo> columnInfo;

    public Long getDatasourceId() {
        return datasourceId;
    }

    public String getSchema() {
        return schema;
    }

    public Integer getImportType() {
        return importType;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The list itself carries no constraint annotation, so a null or empty list passes validation
     * on this object.
     */
    public List<ColumnInfo> getColumnInfo() {
        return columnInfo;
    }

    public void setDatasourceId(final Long datasourceId) {
        this.datasourceId = datasourceId;
    }

    public void setSchema(final String schema) {
        this.schema = schema;
    }

    public void setImportType(final Integer importType) {
        this.importType = importType;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setColumnInfo(final List<ColumnInfo> columnInfo) {
        this.columnInfo = columnInfo;
    }

    /**
     * Fields are compared in the order datasourceId, importType, schema, tableName, columnInfo,
     * and hashCode mixes them in that same order; columnInfo lists are equal only when they hold
     * equal ColumnInfo entries in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DataImportParamDTO)) return false;
        final DataImportParamDTO other = (DataImportParamDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$datasourceId = this.getDatasourceId();
        final Object other$datasourceId = other.getDatasourceId();
        if (this$datasourceId == null ? other$datasourceId != null : !this$datasourceId.equals(other$datasourceId))
            return false;
        final Object this$importType = this.getImportType();
        final Object other$importType = other.getImportType();
        if (this$importType == null ? other$importType != null : !this$importType.equals(other$importType))
            return false;
        final Object this$schema = this.getSchema();
        final Object other$schema = other.getSchema();
        if (this$schema == null ? other$schema != null : !this$schema.equals(other$schema))
            return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName))
            return false;
        final Object this$columnInfo = this.getColumnInfo();
        final Object other$columnInfo = other.getColumnInfo();
        if (this$columnInfo == null ? other$columnInfo != null : !this$columnInfo.equals(other$columnInfo))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DataImportParamDTO;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each field as result*59 plus its hash, using 43 for null; two
        // requests that are equal under equals therefore always hash alike, because both methods
        // read the same five fields.
        final int PRIME = 59;
        int result = 1;
        final Object $datasourceId = this.getDatasourceId();
        result = result * PRIME + ($datasourceId == null ? 43 : $datasourceId.hashCode());
        final Object $importType = this.getImportType();
        result = result * PRIME + ($importType == null ? 43 : $importType.hashCode());
        final Object $schema = this.getSchema();
        result = result * PRIME + ($schema == null ? 43 : $schema.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        final Object $columnInfo = this.getColumnInfo();
        result = result * PRIME + ($columnInfo == null ? 43 : $columnInfo.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DataImportParamDTO(datasourceId=" + this.getDatasourceId() + ", schema=" + this.getSchema() + ", importType=" + this.getImportType() + ", tableName=" + this.getTableName() + ", columnInfo=" + this.getColumnInfo() + ")";
    }

    /**
     * A single column mapping: the value for the named table column is taken from the given
     * zero-based position in each source row.
     */
    @Schema(description = "列信息对象")
    public static class ColumnInfo {

        @Schema(description = "列名称 (maxLength: 64)", example = "username")
        @Length(min = 1, max = 64, message = "max length: 64")
        @NotNull(message = "column can't be NULL")
        private String column;

        @Schema(description = "数据所在列下标，从0开始", example = "4")
        @NotNull(message = "index can't be NULL")
        @Range(min = 0, max = 256, message = "max length: 64")
        private Integer index;

        public String getColumn() {
            return column;
        }

        public Integer getIndex() {
            return index;
        }

        public void setColumn(final String column) {
            this.column = column;
        }

        public void setIndex(final Integer index) {
            this.index = index;
        }

        /**
         * An entry equals another only when both index and column match, with null matching only
         * null; the index is checked first.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ColumnInfo)) return false;
            final ColumnInfo other = (ColumnInfo) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$index = this.getIndex();
            final Object other$index = other.getIndex();
            if (this$index == null ? other$index != null : !this$index.equals(other$index)) return false;
            final Object this$column = this.getColumn();
            final Object other$column = other.getColumn();
            if (this$column == null ? other$column != null : !this$column.equals(other$column)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof ColumnInfo;
        }

        /**
         * For index 0 and a null column the hash is 1*59+0=59, then 59*59+43=3524.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $index = this.getIndex();
            result = result * PRIME + ($index == null ? 43 : $index.hashCode());
            final Object $column = this.getColumn();
            result = result * PRIME + ($column == null ? 43 : $column.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "DataImportParamDTO.ColumnInfo(column=" + this.getColumn() + ", index=" + this.getIndex() + ")";
        }
    }
}
