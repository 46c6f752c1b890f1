/*
 * Holder for two lists of conditions named and and or.
 */
package com.zensadex.tools.calcite.dto.query;

import java.util.List;
import lombok.Data;

@Data
public class WhereConditionDTO {
    /**
     * The default is an immutable empty list, so a fresh instance never returns null here, but
     * calling add on the default throws UnsupportedOperationException until a setter replaces the
     * list.
     */
    private List<Object> and = List.of();
    private List<Object> or = List.of();
}
