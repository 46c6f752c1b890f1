package com.zensadex.tools.calcite.dto.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One sort key: the output column (alias), its position and the direction ("asc"/"desc").
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class OrderByDTO {
    private String column;
    private Integer index;
    /**
     * The direction is kept exactly as given. Nothing here checks its case or value.
     */
    private String direction;
}
