/*
 * Serializable datasource response that extends DsDatasourceVO with one extra field, newId; Lombok
 * generates getters and setters that return this, so a copy can be filled in one chained
 * expression.
 */
package com.zensadex.server.va.vo.market.datasource;

import com.zensadex.server.va.vo.ds.DsDatasourceVO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Getter
@Setter
@Accessors(chain = true)
@Schema(description = "数据库")
public class CopyDatasourceVO  extends DsDatasourceVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @Schema(description = "id主键", example = "1000000000")
    private Long newId;
}
