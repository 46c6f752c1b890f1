/*
 * Describes one worksheet column as returned to callers: its source table and name, display names,
 * type codes, geographic role and formula. It extends the generic tree node type with itself as
 * the type argument, so columns can sit as nodes of a column tree.
 */
package com.zensadex.service.va.vo.worksheet;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zensadex.service.va.vo.FeignTreeNodeVO;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Equality and hash code also cover the inherited tree node fields, and setters return this so
 * calls can be chained.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "工作表字段返回信息")
public class FeignWorksheetColumnVO extends FeignTreeNodeVO<FeignWorksheetColumnVO> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "节点ID", example = "1000000000")
    private Long columnId;

    @Schema(description = "字段名称", example = "username")
    private String columnName;

    @Schema(description = "重命名的字段", example = "重命名的字段", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String rename;

    @Schema(description = "表名称", example = "t_test")
    private String tableName;

    @Schema(description = "字段备注", example = "用户名")
    private String columnComment;

    @Schema(description = "字段别名", example = "用户名")
    private String alias;

    /**
     * Holds the type code as text rather than a number, for example "3" for a numeric column.
     */
    @Schema(description = "数据类型 1-string/2-time/3-number", example = "1")
    private String dataType;

    @Schema(description = "原始字段类型（数据库中的字段类型，如VARCHAR、INT等）", example = "VARCHAR")
    private String fieldType;

    @Schema(description = "是否为层级结构根节点", example = "false")
    private Boolean hierarchicalRoot;

    @Schema(description = "地理空间结构类型，convert-数据类型转换，geographic-转地理空间坐标", example = "geographic")
    @JsonInclude
    private String geographicRoleType;

    /**
     * Read together with geographicRoleType: coordinate parts for convert, administrative levels
     * for geographic.
     */
    @Schema(description = "当geographicRoleType有值时 convert包含 latitude-经度 longitude-维度。当为geographic包含 country-国家 province-省 city-城市 direct-区")
    @JsonInclude
    private String location;

    @Schema(description = "是否为计算字段", example = "false")
    private Boolean calculateColumn;

    @Schema(description = "计算公式，仅当字段为计算字段时，才有值", example = "ABS([\"订单数量\"])")
    @JsonInclude
    private String formula;

    @Schema(description = "排序值", example = "1")
    private Integer index;

}
