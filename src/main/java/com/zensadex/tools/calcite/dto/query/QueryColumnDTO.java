package com.zensadex.tools.calcite.dto.query;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One queried column: its source name, database type name and output alias.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class QueryColumnDTO {
    private String name;
    private String dataType;
    private String alias;
}
