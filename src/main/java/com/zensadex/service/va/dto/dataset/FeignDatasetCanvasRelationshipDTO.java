/*
 * Describes a join between a source canvas table and a target canvas table: the kind of join, the
 * ids of the two tables and the list of field pairs that form the join condition. Setters return
 * this for chaining and Lombok generates the getters. toString prints the join fields through the
 * list's own toString.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

/**
 * <p>文件名称: FeignDatasetCanvasRelationshipDTO</p>
 * <p>内容摘要: 画布关联关系参数</p>
 */
@Schema(description = "画布关联关系参数")
public class FeignDatasetCanvasRelationshipDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes are 1 left, 2 inner, 3 right and 4 full join, and no Range annotation limits the
     * value.
     */
    @Getter
    @Schema(description = "关联关系类型 1-左连接(LEFT)，2-内连接(INNER)，3-右连接(RIGHT)，4-全连接(FULL)", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer joinType;

    /**
     * Each element pairs one source field with one target field, and the setter stores the
     * caller's list by reference.
     */
    @Getter
    @Schema(description = "关联字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<FeignDatasetCanvasJoinFieldDTO> joinFields;

    /**
     * Refers to a table by a string id, the same type as tableId on the datatable DTO, and nothing
     * here checks that such a table exists.
     */
    @Getter
    @Schema(description = "目标表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tgtTableId;

    @Getter
    @Schema(description = "源表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private String srcTableId;

    public FeignDatasetCanvasRelationshipDTO setJoinType(Integer joinType) {
        this.joinType = joinType;
        return this;
    }

    public FeignDatasetCanvasRelationshipDTO setJoinFields(List<FeignDatasetCanvasJoinFieldDTO> joinFields) {
        this.joinFields = joinFields;
        return this;
    }

    public FeignDatasetCanvasRelationshipDTO setTgtTableId(String tgtTableId) {
        this.tgtTableId = tgtTableId;
        return this;
    }

    public FeignDatasetCanvasRelationshipDTO setSrcTableId(String srcTableId) {
        this.srcTableId = srcTableId;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDatasetCanvasRelationshipDTO(joinType=" + this.getJoinType() + ", joinFields=" + this.getJoinFields() + ", tgtTableId=" + this.getTgtTableId() + ", srcTableId=" + this.getSrcTableId() + ")";
    }
}
