/*
 * A field placed on an encoding channel, repeating chart field attributes such as alias, types,
 * aggregation, ordering and index. Unlike ChartField, dataType here is a String.
 */
package com.zensadex.tools.charts.model.params.mark;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 编码通道上的字段
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MarkField {

    private String aggregateRule;

    private String alias;

    private String columnName;

    private String dataStyleType;

    private String dataType;

    private String fieldType;

    private Integer index;

    private String mdType;

    private String orderByRule;
}
