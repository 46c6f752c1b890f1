/*
 * Mutable holder, with Lombok-generated accessors, equality and toString, that groups the parts of
 * one query on a single table: selected columns, where and having conditions, ordering, paging,
 * filters and grouping.
 */
package com.zensadex.tools.calcite.dto.query;

import java.util.List;
import lombok.Data;

@Data
public class ComprehensiveQueryDetailDTO {
    private String table;
    private List<QueryColumnDTO> columns;
    private WhereConditionDTO where;
    private HavingConditionDTO having;
    private List<OrderByDTO> orderBy;
    /**
     * Boxed Integer rather than int, so limit and offset can be null as well as zero.
     */
    private Integer limit;
    private Integer offset;
    private List<FilterDTO> filters;
    private GroupingDTO grouping;
}
