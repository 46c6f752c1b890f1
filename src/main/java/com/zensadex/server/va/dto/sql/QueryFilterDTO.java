/*
 * Describes one filter condition for a single-table query: a column, a filter type name and a
 * value.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 单表查询过滤条件
 */
@Data
@Accessors(chain = true)
@Schema(description = "单表查询过滤条件")
public class QueryFilterDTO {

    @Schema(description = "字段名称", example = "name")
    private String column;

    /**
     * SqlFilterTypeEnum 的名称
     */
    @Schema(description = "过滤类型(SqlFilterTypeEnum)", example = "FULL_LIKE")
    private String filter;

    /**
     * Typed as Object, so its runtime type depends on the request, and users must check it before
     * building a condition.
     */
    @Schema(description = "过滤值", example = "abc")
    private Object value;
}
