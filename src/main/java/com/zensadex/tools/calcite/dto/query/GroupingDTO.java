/*
 * Group-by keys and measures of a query; both lists stay null until set.
 */
package com.zensadex.tools.calcite.dto.query;

import java.util.List;
import lombok.Data;

@Data
public class GroupingDTO {
    private List<GroupDTO> groups;
    private List<MeasureDTO> measures;
}
