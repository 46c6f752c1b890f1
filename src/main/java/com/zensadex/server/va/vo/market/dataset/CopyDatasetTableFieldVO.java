/*
 * Extends the inherited dataset table field data with five more values: field type, implicit
 * alias, checked flag, comment and newId. Each starts null and has a getter plus a setter
 * returning this instance, so several can be set in one chained expression.
 */
package com.zensadex.server.va.vo.market.dataset;

import com.zensadex.server.va.vo.dataset.DatasetTableFieldVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "数据集表字段返回信息")
public class CopyDatasetTableFieldVO extends DatasetTableFieldVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "字段类型",example = "字符串数据")
    private String fieldType;

    @Schema(description = "隐式别名",example = "字符串数据")
    private String implicitAlias;

    /**
     * The schema calls this whether the field is selected, with example 0; as a boxed Integer it
     * can also be null or any other number, since the setter checks nothing.
     */
    @Schema(description = "是否选中",example = "0")
    private Integer checked;

    @Schema(description = "备注",example = "字符串数据")
    private String comment;

    /**
     * New primary key for the copied field, per the schema, held apart from all inherited fields.
     */
    @Schema(description = "新的id主键",example = "1000000000")
    private Long newId;

    public String getFieldType() {
        return fieldType;
    }

    public String getImplicitAlias() {
        return implicitAlias;
    }

    public Integer getChecked() {
        return checked;
    }

    public String getComment() {
        return comment;
    }

    public Long getNewId() {
        return newId;
    }

    public CopyDatasetTableFieldVO setFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public CopyDatasetTableFieldVO setImplicitAlias(String implicitAlias) {
        this.implicitAlias = implicitAlias;
        return this;
    }

    public CopyDatasetTableFieldVO setChecked(Integer checked) {
        this.checked = checked;
        return this;
    }

    public CopyDatasetTableFieldVO setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public CopyDatasetTableFieldVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }
}
