/*
 * Describes one column on a canvas: its name, display alias, implicit alias, comment, database
 * type text, a numeric data-type code and the id of the table it belongs to. Every field is
 * written through a setter that returns this for chaining and is read through a Lombok getter, and
 * toString lists all the fields in declaration order.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;

/**
 * <p>文件名称: FeignDatasetCanvasColumnDTO</p>
 * <p>内容摘要: 画布字段信息参数</p>
 */
@Schema(description = "画布字段信息参数")
public class FeignDatasetCanvasColumnDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Getter
    @Schema(description = "字段名称", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    @Getter
    @Schema(description = "字段别名", example = "别名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnAlias;

    /**
     * A third name (for example COLUMN_1) stored apart from columnName and columnAlias, and
     * nothing here derives it from the other two.
     */
    @Getter
    @Schema(description = "隐式别名", example = "COLUMN_1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String implicitAlias;

    /**
     * The 1024-character limit appears only in the schema text, and no Length annotation in this
     * class checks it.
     */
    @Getter
    @Schema(description = "字段备注: 不超过1024个字符", example = "备注", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String comment;

    /**
     * Free text for the column's type, unlike dataType, which is a numeric code, and the two
     * values are not cross-checked here.
     */
    @Getter
    @Schema(description = "字段类型", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnDataType;

    /**
     * Codes are 1 for string, 2 for time and 3 for number, and because no Range annotation limits
     * them, other integers or null are stored as given.
     */
    @Getter
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "1")
    private Integer dataType;

    /**
     * A string id, the same type as tableId on the datatable DTO.
     */
    @Getter
    @Schema(description = "表ID", example = "表ID", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tableId;

    public FeignDatasetCanvasColumnDTO setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setImplicitAlias(String implicitAlias) {
        this.implicitAlias = implicitAlias;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setColumnDataType(String columnDataType) {
        this.columnDataType = columnDataType;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setDataType(Integer dataType) {
        this.dataType = dataType;
        return this;
    }

    public FeignDatasetCanvasColumnDTO setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDatasetCanvasColumnDTO(columnName=" + this.getColumnName() + ", columnAlias=" + this.getColumnAlias() + ", implicitAlias=" + this.getImplicitAlias() + ", comment=" + this.getComment() + ", columnDataType=" + this.getColumnDataType() + ", dataType=" + this.getDataType() + ", tableId=" + this.getTableId() + ")";
    }
}
