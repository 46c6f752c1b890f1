/*
 * Plain Lombok holder naming a column, its alias and an aggregate rule.
 */
package com.zensadex.tools.calcite.dto.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor order is column, alias, then aggregateRule.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class MeasureDTO {
    private String column;
    private String alias;
    private String aggregateRule;
}
