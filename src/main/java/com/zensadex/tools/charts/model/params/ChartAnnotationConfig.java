/*
 * Plain Lombok data holder: a column name and alias paired with an annotation value and annotation
 * type, all strings.
 */
package com.zensadex.tools.charts.model.params;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 图表注释配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChartAnnotationConfig {

    private String columnName;

    private String alias;

    private String value;

    private String chartAnnotationType;
}
