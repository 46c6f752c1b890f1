/*
 * Describes one worksheet column submitted on creation, covering its source table and type,
 * display alias, hierarchy and geographic roles, optional calculation formula and sort position.
 * Lombok's @Data supplies accessors, equals, hashCode and toString, with setters returning this
 * for chaining. The requiredMode flags only document fields in the OpenAPI schema; no validation
 * annotations appear here.
 */
package com.zensadex.server.va.vo.worksheet.v1;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 工作表字段新增(新增时使用)
 *
 */
@Data
@Accessors(chain = true)
@Schema(description = "工作表字段新增(新增时使用)")
public class WorksheetColumnSaveVO implements Serializable {

    private static final long serialVersionUID = 1L;


    @Schema(description = "节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long columnId;


    /**
     * Not required, unlike columnId, so it may be null.
     */
    @Schema(description = "父节点ID", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long pid;


    @Schema(description = "字段名称", example = "username", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnName;

    @Schema(description = "表名称", example = "t_test", requiredMode = Schema.RequiredMode.REQUIRED)
    private String tableName;

    @Schema(description = "字段备注", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String columnComment;

    @Schema(description = "字段别名", example = "用户名", requiredMode = Schema.RequiredMode.REQUIRED)
    private String alias;

    /**
     * dataType is the normalized category (string, number or time), while fieldType below keeps
     * the source database type such as VARCHAR.
     */
    @Schema(description = "数据类型 string/number/time", example = "string", requiredMode = Schema.RequiredMode.REQUIRED)
    private String dataType;

    @Schema(description = "原始字段类型", example = "VARCHAR", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fieldType;

    @Schema(description = "是否为层级结构根节点", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean hierarchicalRoot;

    @Schema(description = "地理空间结构类型，convert-数据类型转换，geographic-转地理空间坐标", example = "geographic", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String geographicRoleType;

    /**
     * Its allowed values depend on geographicRoleType: convert expects latitude or longitude,
     * geographic expects country, province, city or direct.
     */
    @Schema(description = "当geographicRoleType有值时 convert包含 latitude-经度 longitude-维度。当为geographic包含 country-国家 province-省 city-城市 direct-区"
            , example = "country", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String location;

    @Schema(description = "是否为计算字段", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean calculateColumn;

    /**
     * Filled only when calculateColumn is true, per its schema text.
     */
    @Schema(description = "计算公式，仅当字段为计算字段时，才有值", example = "ABS([\"订单数量\"])", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String formula;


    @Schema(description = "排序值", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer index;

}
