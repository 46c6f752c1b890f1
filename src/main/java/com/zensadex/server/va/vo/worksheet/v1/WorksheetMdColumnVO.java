/*
 * Carries one worksheet field's settings back to the client: its source column and table, display
 * alias, sort, grouping and aggregation rules, dimension or measure role, geographic role and
 * optional formula. Lombok generates the accessors, equals, hashCode and toString, and the setters
 * return the object itself so calls can be chained.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 工作表维度字段返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表维度字段返回信息")
public class WorksheetMdColumnVO implements Serializable {
    /**
     * A fixed serial version keeps Java-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * requiredMode only marks the field as required in the generated OpenAPI schema; Jackson and
     * Lombok do not enforce it.
     */
    @Schema(description = "唯一标识ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    @Schema(description = "序号，用于存储排序", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

    @Schema(description = "原始字段名", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    @Schema(description = "原始字段名", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String rename;

    @Schema(description = "默认为数据集中的别名，可自行更改，但此处更改不影响columns中的alias", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * The rule is a plain string, so a value outside none, asc and desc is not rejected here.
     */
    @Schema(description = "排序规则，none：不排序， asc：升序，desc：降序", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    private String orderByRule;

    @Schema(description = "分组规则，none：不分组，group：分组", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    private String groupByRule;

    @Schema(description = "聚合规则，none：不聚合，sum：求和，max：最大值，min：最小值，avg：平均值，distinct：去重", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    private String aggregateRule;

    @Schema(description = "字段类型，1-string：字符串，3-number：数字，2-time：时间", example = "string", requiredMode = Schema.RequiredMode.REQUIRED)
    private String dataType;

    @Schema(description = "维度或度量类型：dimension-：维度，measure：度量", example = "dimension", requiredMode = Schema.RequiredMode.REQUIRED)
    private String mdType;

    @Schema(description = "数值域类型： discrete：离散，continuous：连续", example = "discrete", requiredMode = Schema.RequiredMode.REQUIRED)
    private String dataStyleType;

    @Schema(description = "节点ID", example = "1000000000")
    private Long columnId;

    @Schema(description = "表名称", example = "t_test")
    private String tableName;

    @Schema(description = "字段备注", example = "用户名")
    private String columnComment;

    @Schema(description = "原始字段类型（数据库中的字段类型，如VARCHAR、INT等）", example = "VARCHAR")
    @JsonInclude
    private String fieldType;

    @Schema(description = "是否为层级结构根节点", example = "false")
    private Boolean hierarchicalRoot;

    /**
     * Selects how location is read: convert expects latitude or longitude, geographic expects a
     * country, province, city or district level.
     */
    @Schema(description = "地理空间结构类型，convert-数据类型转换，geographic-转地理空间坐标", example = "geographic")
    @JsonInclude
    private String geographicRoleType;

    @Schema(description = "当geographicRoleType有值时 convert包含 latitude-经度 longitude-维度。当为geographic包含 country-国家 province-省 city-城市 direct-区")
    @JsonInclude
    private String location;

    @Schema(description = "是否为计算字段", example = "false")
    private Boolean calculateColumn;

    /**
     * Expected only when calculateColumn is true; otherwise it is serialized as null.
     */
    @Schema(description = "计算公式，仅当字段为计算字段时，才有值", example = "ABS([\"订单数量\"])")
    @JsonInclude
    private String formula;

    /**
     * The meaning of the number depends on the chart: 0 is a row in a cross table but a category
     * in a funnel chart.
     */
    @Schema(description = "操作类型：基础表格（0-列） 交叉表（0-行 1-列 2-值） 折线图（0-行 1-列） 雷达图（0-X轴 1-Y轴 2-分组） 漏斗图（0-分类 1-数据）", example = "0")
    @JsonInclude
    private Integer operateType;

    @Schema(description = "列hash值", example = "geographic")
    private String hash;

}
