package com.zensadex.tools.charts.model.params;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 参与推荐和数据转换的图表字段
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChartField {

    /**
     * 序号，用于排序
     */
    private Integer index;

    /**
     * 字段名称
     */
    private String columnName;

    /**
     * 原始字段类型，如 varchar
     */
    private String fieldType;

    /**
     * 排序规则：none / asc / desc
     */
    private String orderByRule;

    /**
     * 分组规则：none / group
     */
    private String groupByRule;

    /**
     * 聚合函数
     */
    private String aggregateRule;

    /**
     * 数据样式类型：discrete / continuous
     */
    private String dataStyleType;

    /**
     * 维度/度量：dimension / measure
     */
    private String mdType;

    /**
     * 操作类型，见 ChartColumnTypeEnum：0 Y轴（行），1 X轴（列），2 分类字段
     */
    private Integer operateType;

    /**
     * 数据类型：1 字符，2 时间，3 数字
     */
    private Integer dataType;

    /**
     * 字段别名，查询结果按别名取值
     */
    private String alias;

    /**
     * 原始字段别名
     */
    private String originalAlias;

    /**
     * 标记类型，见 MarkTypeEnum
     */
    private String markType;

    /**
     * 重命名的字段
     */
    private String rename;

    /**
     * 用户权重，0~100
     */
    private Integer weight;
}
