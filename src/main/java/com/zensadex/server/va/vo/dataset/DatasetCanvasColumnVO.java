/*
 * Describes one column offered on the canvas: its real name, display alias, implicit alias,
 * remark, database type, a coarse type code, the owning table id and a selection flag. Values are
 * set through chained setters and read back through getters; nothing here validates codes or
 * cross-checks fields.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

@Schema(description = "画布字段信息结果")
public class DatasetCanvasColumnVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    @Schema(description = "字段名称", example = "user_name")
    private String columnName;

    @Schema(description = "字段别名", example = "用户名")
    private String columnAlias;

    /**
     * Kept separate from columnAlias; the documented example is a positional name rather than a
     * display label.
     */
    @Schema(description = "字段隐式别名", example = "COLUMN_1")
    private String implicitAlias;

    @Schema(description = "字段备注", example = "用户名")
    private String comment;

    /**
     * Raw database type name as text, while dataType below is a numeric category; the two are
     * stored independently, so a caller must keep them consistent.
     */
    @Schema(description = "字段类型", example = "VARCHAR")
    private String columnDataType;

    /**
     * Documented codes are 1 for string, 2 for time and 3 for number; any other Integer, or null,
     * is stored unchanged.
     */
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "1")
    private Integer dataType;

    /**
     * Same documented composite format as the datatable's tableId (data source id, schema, table
     * name and index joined by hyphens), which is how a column is tied to its table.
     */
    @Schema(description = "表ID", example = "{数据源ID}-{schema名称}-{表名称}-{index}")
    private String tableId;

    /**
     * Integer flag rather than Boolean: 0 unselected, 1 selected per the schema; null is possible
     * since the field is boxed.
     */
    @Schema(description = "是否选中 0-未选中，1-选中", example = "0")
    private Integer checked;

    public String getColumnName() {
        return this.columnName;
    }

    public String getColumnAlias() {
        return this.columnAlias;
    }

    public String getImplicitAlias() {
        return this.implicitAlias;
    }

    public String getComment() {
        return this.comment;
    }

    public String getColumnDataType() {
        return this.columnDataType;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    public String getTableId() {
        return this.tableId;
    }

    public Integer getChecked() {
        return this.checked;
    }

    public DatasetCanvasColumnVO setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public DatasetCanvasColumnVO setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
        return this;
    }

    public DatasetCanvasColumnVO setImplicitAlias(String implicitAlias) {
        this.implicitAlias = implicitAlias;
        return this;
    }

    public DatasetCanvasColumnVO setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public DatasetCanvasColumnVO setColumnDataType(String columnDataType) {
        this.columnDataType = columnDataType;
        return this;
    }

    public DatasetCanvasColumnVO setDataType(Integer dataType) {
        this.dataType = dataType;
        return this;
    }

    public DatasetCanvasColumnVO setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public DatasetCanvasColumnVO setChecked(Integer checked) {
        this.checked = checked;
        return this;
    }

    public String toString() {
        return "DatasetCanvasColumnVO(columnName=" + this.getColumnName() + ", columnAlias=" + this.getColumnAlias() + ", implicitAlias=" + this.getImplicitAlias() + ", comment=" + this.getComment() + ", columnDataType=" + this.getColumnDataType() + ", dataType=" + this.getDataType() + ", tableId=" + this.getTableId() + ", checked=" + this.getChecked() + ")";
    }
}
