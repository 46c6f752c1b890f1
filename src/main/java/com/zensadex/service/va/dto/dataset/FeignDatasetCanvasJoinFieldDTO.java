/*
 * Describes one field pair in a join between two canvas tables: a source field, a target field and
 * a comparison code. It is a serializable holder with Lombok getters, chainable setters and a
 * toString built from the getters.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;

/**
 * <p>文件名称: FeignDatasetCanvasJoinFieldDTO</p>
 * <p>内容摘要: 画布关联字段信息</p>
 */
@Schema(description = "画布关联字段信息")
public class FeignDatasetCanvasJoinFieldDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Field names are plain strings, and nothing here checks that they exist in either table.
     */
    @Getter
    @Schema(description = "源表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    private String srcTableField;

    @Getter
    @Schema(description = "目标表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tgtTableField;

    /**
     * Codes are 0 equal, 1 not equal, 2 greater, 3 less, 4 greater or equal and 5 less or equal,
     * and nothing here rejects other values.
     */
    @Getter
    @Schema(description = "关联关系操作类型 操作符: 0-等于、1-不等于、2-大于、3-小于、4大于等于、5-小于等于",
            example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer optionType;

    public FeignDatasetCanvasJoinFieldDTO setSrcTableField(String srcTableField) {
        this.srcTableField = srcTableField;
        return this;
    }

    public FeignDatasetCanvasJoinFieldDTO setTgtTableField(String tgtTableField) {
        this.tgtTableField = tgtTableField;
        return this;
    }

    public FeignDatasetCanvasJoinFieldDTO setOptionType(Integer optionType) {
        this.optionType = optionType;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDatasetCanvasJoinFieldDTO(srcTableField=" + this.getSrcTableField() + ", tgtTableField=" + this.getTgtTableField() + ", optionType=" + this.getOptionType() + ")";
    }
}
