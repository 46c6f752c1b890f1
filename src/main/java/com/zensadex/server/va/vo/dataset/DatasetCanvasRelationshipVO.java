/*
 * Describes one join between two canvas tables, named by source and target table ids, with a join
 * type and the list of field conditions that make up the join. DatasetCanvasInfoVO keeps a list of
 * these next to its tables.
 */
package com.zensadex.server.va.vo.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

@Schema(description = "画布关联关系结果")
public class DatasetCanvasRelationshipVO implements Serializable {
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Documented codes are 1 LEFT, 2 INNER, 3 RIGHT and 4 FULL; no zero value is documented and
     * nothing here rejects one.
     */
    @Schema(description = "关联关系类型 1-左连接(LEFT)，2-内连接(INNER)，3-右连接(RIGHT)，4-全连接(FULL)", example = "1")
    private Integer joinType;

    /**
     * Stored by reference, not copied; a join with several conditions has one
     * DatasetCanvasJoinFieldVO per condition in this list.
     */
    @Schema(description = "关联字段信息")
    private List<DatasetCanvasJoinFieldVO> joinFields;

    /**
     * Source and target ids use the same documented composite format as
     * DatasetCanvasDatatableVO.tableId.
     */
    @Schema(description = "目标表id", example = "{数据源ID}-{schema名称}-{表名称}-{index}")
    private String tgtTableId;

    @Schema(description = "源表id", example = "{数据源ID}-{schema名称}-{表名称}-{index}")
    private String srcTableId;

    public Integer getJoinType() {
        return this.joinType;
    }

    public List<DatasetCanvasJoinFieldVO> getJoinFields() {
        return this.joinFields;
    }

    public String getTgtTableId() {
        return this.tgtTableId;
    }

    public String getSrcTableId() {
        return this.srcTableId;
    }

    public DatasetCanvasRelationshipVO setJoinType(Integer joinType) {
        this.joinType = joinType;
        return this;
    }

    public DatasetCanvasRelationshipVO setJoinFields(List<DatasetCanvasJoinFieldVO> joinFields) {
        this.joinFields = joinFields;
        return this;
    }

    public DatasetCanvasRelationshipVO setTgtTableId(String tgtTableId) {
        this.tgtTableId = tgtTableId;
        return this;
    }

    public DatasetCanvasRelationshipVO setSrcTableId(String srcTableId) {
        this.srcTableId = srcTableId;
        return this;
    }

    public String toString() {
        return "DatasetCanvasRelationshipVO(joinType=" + this.getJoinType() + ", joinFields=" + this.getJoinFields() + ", tgtTableId=" + this.getTgtTableId() + ", srcTableId=" + this.getSrcTableId() + ")";
    }
}
