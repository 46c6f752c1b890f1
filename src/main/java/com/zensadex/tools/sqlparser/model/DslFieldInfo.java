package com.zensadex.tools.sqlparser.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One output field of a DSL query: the column name the result carries, its alias and the
 * comment written after it (null when there is none).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DslFieldInfo {
    /**
     * toField sets name and alias to the same value.
     */
    private String name;
    private String alias;
    private String comment;
}
