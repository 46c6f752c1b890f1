package com.zensadex.tools.calcite.dto.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One group-by key: the source column, its position in the chart and its projected alias.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class GroupDTO {
    private String column;
    /**
     * Boxed Integer, so an unset index stays null rather than 0.
     */
    private Integer index;
    private String alias;
}
