/*
 * Describes one join between two tables on the canvas: the join kind, the source and target table
 * ids, and the field pairs joined on. A joinType outside 1 to 4 is rejected, but @Range treats
 * null as valid and no @NotNull is declared, so an absent joinType passes. Both table ids must be
 * non-blank. Each element of joinFields carries its own DatasetCanvasJoinFieldDTO constraints.
 * DatasetCanvasSaveDTO holds these objects in its relationships list.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 画布关联关系参数
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "画布关联关系参数")
public class DatasetCanvasRelationshipDTO implements Serializable {
    /**
     * Constant serialization identity, so serialized forms keep matching as fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 关联关系类型:1-左连接(LEFT)，2-内连接(INNER)，3-右连接(RIGHT)，4-全连接(FULL)
     */
    @Schema(description = "关联关系类型 1-左连接(LEFT)，2-内连接(INNER)，3-右连接(RIGHT)，4-全连接(FULL)", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 4, message = "关联关系类型有误")
    private Integer joinType;

    /**
     * 关联字段信息
     */
    @Schema(description = "关联字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private List<DatasetCanvasJoinFieldDTO> joinFields;

    /**
     * 目标表id
     */
    @Schema(description = "目标表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "目标表id不能为空")
    private String tgtTableId;

    /**
     * 源表id
     */
    @Schema(description = "源表id", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "源表id不能为空")
    private String srcTableId;


}
