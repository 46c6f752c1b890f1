/*
 * Holds one selected field together with the name and id of the table it comes from: field name,
 * alias, type text and comment. Unlike the other canvas types it has no schema descriptions, and
 * like them it uses chained setters and a getter-based toString with no equals or hashCode.
 */
package com.zensadex.server.va.vo.dataset;

import java.io.Serial;
import java.io.Serializable;

public class DatasetCanvasSelectFieldCheckVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    private String name;

    private String alias;

    /**
     * Type is free text here, unlike the numeric dataType code on DatasetCanvasColumnVO, so no
     * code mapping applies.
     */
    private String type;

    private String comment;

    /**
     * Carries the table name alongside tableId; the two are set separately and nothing keeps them
     * in step.
     */
    private String tableName;

    private String tableId;

    public String getName() {
        return this.name;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getType() {
        return this.type;
    }

    public String getComment() {
        return this.comment;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getTableId() {
        return this.tableId;
    }

    public DatasetCanvasSelectFieldCheckVO setName(String name) {
        this.name = name;
        return this;
    }

    public DatasetCanvasSelectFieldCheckVO setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public DatasetCanvasSelectFieldCheckVO setType(String type) {
        this.type = type;
        return this;
    }

    public DatasetCanvasSelectFieldCheckVO setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public DatasetCanvasSelectFieldCheckVO setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public DatasetCanvasSelectFieldCheckVO setTableId(String tableId) {
        this.tableId = tableId;
        return this;
    }

    public String toString() {
        return "DatasetCanvasSelectFieldCheckVO(name=" + this.getName() + ", alias=" + this.getAlias() + ", type=" + this.getType() + ", comment=" + this.getComment() + ", tableName=" + this.getTableName() + ", tableId=" + this.getTableId() + ")";
    }
}
