/*
 * Lombok data holder describing one filter on a column, with plain string settings and a list of
 * values.
 */
package com.zensadex.tools.calcite.dto.query;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declared order, so reordering them changes its
 * signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class FilterDTO {
    private String column;
    private String filterType;
    private String filterNormalType;
    private String regexType;
    private String dataType;
    private String regex;
    /**
     * Elements are untyped Objects, so callers must cast them.
     */
    private List<Object> filterValues;
    private String matchValue;
}
