/*
 * Holds one join condition: a source field, a target field and a numeric comparison operator
 * between them. Several of these sit in a relationship's joinFields list.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

@Schema(description = "画布关联字段结果")
public class DatasetCanvasJoinFieldVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * requiredMode only marks the property as required in the generated API documentation; the
     * setter still accepts null.
     */
    @Schema(description = "源表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    private String srcTableField;

    @Schema(description = "目标表字段", example = "字段", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tgtTableField;

    /**
     * Documented operator codes run 0 to 5: equal, not equal, greater, less, greater or equal,
     * less or equal; values outside that range are stored unchanged.
     */
    @Schema(description = "关联关系操作类型 操作符: 0-等于、1-不等于、2-大于、3-小于、4大于等于、5-小于等于", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer optionType;

    public String getSrcTableField() {
        return this.srcTableField;
    }

    public String getTgtTableField() {
        return this.tgtTableField;
    }

    public Integer getOptionType() {
        return this.optionType;
    }

    public DatasetCanvasJoinFieldVO setSrcTableField(String srcTableField) {
        this.srcTableField = srcTableField;
        return this;
    }

    public DatasetCanvasJoinFieldVO setTgtTableField(String tgtTableField) {
        this.tgtTableField = tgtTableField;
        return this;
    }

    public DatasetCanvasJoinFieldVO setOptionType(Integer optionType) {
        this.optionType = optionType;
        return this;
    }

    public String toString() {
        return "DatasetCanvasJoinFieldVO(srcTableField=" + this.getSrcTableField() + ", tgtTableField=" + this.getTgtTableField() + ", optionType=" + this.getOptionType() + ")";
    }
}
