/*
 * A data source group listing entry, built on the shared fold-list type with itself as the type
 * argument. It adds a type flag, the owning data source ID and the data source details. Equality
 * also covers the base class fields, and the setters chain.
 */
package com.zensadex.server.va.vo.ds;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @description 数据源分组列表结果
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@ToString
@Schema(description = "数据源分组列表结果")
public class DsFoldListVO extends FoldListVO<DsFoldListVO> implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "分组类型 0_分组，1_数据源", example = "0")
    private Integer type;

    /**
     * Per the schema, it is only meaningful when type is 1; nothing in this class enforces that
     * link.
     */
    @Schema(description = "所属数据源ID，当type=1时需关联数据源ID", example = "0")
    private Long dsId;

    @Schema(description = "数据源信息", example = "")
    private DsDatasourceOutVO resourceData; // 数据源信息
}
