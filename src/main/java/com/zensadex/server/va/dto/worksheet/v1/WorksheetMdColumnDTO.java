/*
 * Carries one worksheet field definition between API callers and the server. Lombok generates
 * getters, setters that return this for chaining, and equals and hashCode over every field. The
 * Schema annotations document each field, and the Jakarta and Hibernate constraints reject rule
 * strings outside their allowed sets when the object is validated.
 */
package com.zensadex.server.va.dto.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

@Schema(description = "工作表度量字段新增(新增时使用)")
@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class WorksheetMdColumnDTO implements Serializable {

    /**
     * Fixed so that Java serialization of instances stays compatible across builds; changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "唯一标识", example = "100000000000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long id;

    @Schema(description = "序号，用于存储排序", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer index;

    @Schema(description = "原始字段名", example = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String columnName;

    @Schema(description = "重命名的字段", example = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String rename;

    @Schema(description = "默认为数据集中的别名，可自行更改，但此处更改不影响columns中的alias", example = "用户名", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String alias;

    /**
     * The anchored, case-sensitive pattern must match the whole value, so "asc" passes while "ASC"
     * or " asc" fail; as with every Bean Validation pattern, a null value passes, so presence is
     * not enforced by this check.
     */
    @Schema(description = "排序规则，none：不排序， asc：升序，desc：降序", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(none|asc|desc)$", message = "排序规则有误")
    private String orderByRule;

    /**
     * Same whole-value rule: only the exact strings "none" or "group" pass, and null is accepted.
     */
    @Schema(description = "分组规则，none：不分组，group：分组", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(none|group)$", message = "分组规则有误")
    private String groupByRule;

    /**
     * Hyphenated "distinct-count" is one alternative of the alternation, so any value outside the
     * eleven listed, such as "distinctcount" or "distinct_count", yields the message below.
     */
    @Schema(description = "聚合规则，none：不聚合，sum：求和，max：最大值，min：最小值，avg：平均值，count: 计数，distinct-count：去重计数，median: 中位数，std: 标准差，var: 方差，constant: 常量值", example = "none", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(none|sum|max|min|avg|count|distinct-count|median|std|var|constant)$", message = "聚合规则有误")
    private String aggregateRule;

    /**
     * The Range constraint reads the string as a number, so "2" passes while "0", "4" or
     * non-numeric text fail; null is accepted.
     */
    @Schema(description = "字段类型，1-string：字符串，3-number：数字，2-time：时间", example = "string", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 1, max = 3, message = "字段类型有误")
    private String dataType;

    /**
     * Only "dimension" or "measure" match exactly; any other spelling fails with the message
     * below.
     */
    @Schema(description = "维度或度量类型：dimension-：维度，measure：度量", example = "dimension", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(dimension|measure)$", message = "维度或度量类型有误")
    private String mdType;

    /**
     * Accepts exactly "discrete" or "continuous"; null passes because the pattern check skips
     * absent values.
     */
    @Schema(description = "数值域类型： discrete：离散，continuous：连续", example = "discrete", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(discrete|continuous)$", message = "数值域类型有误")
    private String dataStyleType;

    @Schema(description = "节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long columnId;

    @Schema(description = "父节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long pid;

    @Schema(description = "表名称", example = "t_test", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String tableName;

    @Schema(description = "字段备注", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnComment;

    @Schema(description = "原始字段名", example = "username", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String fieldName;

    @Schema(description = "原始字段类型（数据库中的字段类型，如VARCHAR、INT等）", example = "VARCHAR", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String fieldType;

    @Schema(description = "是否为层级结构根节点", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean hierarchicalRoot;

    @Schema(description = "地理空间结构类型，convert-数据类型转换，geographic-转地理空间坐标", example = "geographic", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String geographicRoleType;

    @Schema(description = "当geographicRoleType有值时 convert包含 latitude-经度 longitude-维度。当为geographic包含 country-国家 province-省 city-城市 direct-区", example = "country", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String location;

    @Schema(description = "是否为计算字段", example = "false", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean calculateColumn;

    /**
     * The meaning of each number depends on the chart kind named in the description, so the same
     * value 0 means a column in a basic table but a category in a funnel chart.
     */
    @Schema(description = "操作类型：基础表格（0-列） 交叉表（0-行 1-列 2-值） 折线图（0-行 1-列） 雷达图（0-X轴 1-Y轴 2-分组） 漏斗图（0-分类 1-数据）", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer operateType;

    @Schema(description = "计算公式，仅当字段为计算字段时，才有值", example = "ABS([\"订单数量\"])", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String formula;

    @Schema(description = "唯一标识", example = "sdfafswew", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String hash;

}
