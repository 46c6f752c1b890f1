/*
 * One filter on a column: the column, its alias and types, the filtering mode (filter type, normal
 * type or regex), and the values or single match value to compare.
 */
package com.zensadex.tools.charts.model.params;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 图表筛选配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FilterSetting {

    private String columnName;

    private String columnType;

    private String alias;

    private String filterType;

    private String dataType;

    private String regexType;

    private String regex;

    private String filterNormalType;

    private List<Object> filterValues;

    private String matchValue;
}
