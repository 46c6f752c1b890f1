/*
 * Describes one table field chosen on the dataset canvas: its name, type, coded data type, display
 * alias, implicit alias and optional remark. Getters and chained setters only move values in and
 * out, and toString joins all six fields through the getters.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "画布选择的数据表字段信息")
public class FeignDatasetCanvasSelectFieldDTO implements Serializable {

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The REQUIRED marks in this class only shape the generated API schema; no validation
     * annotation here rejects a null value.
     */
    @Schema(description = "字段名称", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Schema(description = "字段类型", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    private String type;

    /**
     * Coded as 1 for string, 2 for time and 3 for number.
     */
    @Schema(description = "数据类型 1-字符(String)，2-时间(Time)，3-数字(Number)", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer dataType;

    @Schema(description = "字段别名", example = "类型", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * Takes a label in the form of the schema example, COLUMN_1, unlike the free-text alias above.
     */
    @Schema(description = "隐式别名", example = "COLUMN_1", requiredMode = Schema.RequiredMode.REQUIRED)
    private String implicitAlias;

    /**
     * The 1024-character limit is stated only in the schema text; nothing in this class checks the
     * length.
     */
    @Schema(description = "字段备注: 不超过1024个字符", example = "备注", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String comment;

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public Integer getDataType() {
        return this.dataType;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getImplicitAlias() {
        return this.implicitAlias;
    }

    public String getComment() {
        return this.comment;
    }

    /**
     * Each setter returns this, so a field can be built as new
     * FeignDatasetCanvasSelectFieldDTO().setName(n).setAlias(a).
     */
    public FeignDatasetCanvasSelectFieldDTO setName(final String name) {
        this.name = name;
        return this;
    }

    public FeignDatasetCanvasSelectFieldDTO setType(final String type) {
        this.type = type;
        return this;
    }

    public FeignDatasetCanvasSelectFieldDTO setDataType(final Integer dataType) {
        this.dataType = dataType;
        return this;
    }

    public FeignDatasetCanvasSelectFieldDTO setAlias(final String alias) {
        this.alias = alias;
        return this;
    }

    public FeignDatasetCanvasSelectFieldDTO setImplicitAlias(final String implicitAlias) {
        this.implicitAlias = implicitAlias;
        return this;
    }

    public FeignDatasetCanvasSelectFieldDTO setComment(final String comment) {
        this.comment = comment;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDatasetCanvasSelectFieldDTO(name=" + this.getName() + ", type=" + this.getType() + ", dataType=" + this.getDataType() + ", alias=" +
            this.getAlias() + ", implicitAlias=" + this.getImplicitAlias() + ", comment=" + this.getComment() + ")";
    }
}
