/*
 * Describes one filter condition on a single-table query as a column name, a filter type and a
 * value.
 */
package com.zensadex.service.va.dto.query.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 单表查询过滤条件
 */
@Data
@Accessors(chain = true)
@Schema(description = "单表查询过滤条件")
public class FeignQueryFilterDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "字段名称")
    private String column;

    /**
     * Plain text rather than the enum, so unknown type names are not rejected at this level.
     */
    @Schema(description = "过滤类型(SqlFilterTypeEnum)")
    private String filter;

    @Schema(description = "过滤值")
    private Object value;
}
