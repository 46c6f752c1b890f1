/*
 * Having conditions split into and/or lists, each defaulting to List.of(), which is immutable.
 */
package com.zensadex.tools.calcite.dto.query;

import java.util.List;
import lombok.Data;

@Data
public class HavingConditionDTO {
    private List<Object> and = List.of();
    private List<Object> or = List.of();
}
