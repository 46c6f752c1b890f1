/*
 * Serializable response object for a datasource group that adds a sort value, a new id and a new
 * parent id to the fields inherited from DsFoldVO; Lombok generates getters and setters, and the
 * setters return this so calls chain.
 */
package com.zensadex.server.va.vo.market.datasource;

import com.zensadex.server.va.vo.ds.DsFoldVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "数据源分组 响应结果")
public class CopyDatasourceFoldVO extends DsFoldVO implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 排序字段
     */
    @Schema(description = "排序字段", example = "1")
    protected Long sort;

    /**
     * id主键
     */
    @Schema(description = "id主键", example = "1")
    private Long newId;
    /**
     * 新父节点ID(顶级根节点默认值为0)
     */
    @Schema(description = "新的父节点ID(顶级根节点默认值为0)", example = "0")
    private Long newPid;
}
