/*
 * Holds one field bound to an encoding channel, with its column name, alias, rename, aggregation,
 * ordering and type metadata, all marked optional in the OpenAPI schema. Lombok supplies chained
 * setters and value-based equals and hashCode over every instance field.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serial;
import java.io.Serializable;

/**
 * Because the generated equals compares all fields, two entries with the same hash but a different
 * index are unequal, so a collection that deduplicates these objects keeps both.
 */
@Data
@Accessors(chain = true)
@Schema(description = "字段DTO")
public class FeignMarkFieldDTO implements Serializable {

    /**
     * Every field is a String or an Integer, so default Java serialization covers this class
     * without custom handling.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 聚合规则
     */
    @Schema(description = "聚合规则", example = "count", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String aggregateRule;

    /**
     * Alias and rename are separate strings, and nothing here derives either one from the other or
     * from columnName.
     */
    @Schema(description = "字段别名", example = "subCateGory", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String alias;

    @Schema(description = "重命名的字段", example = "重命名的字段", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String rename;

    /**
     * 字段名称
     */
    @Schema(description = "字段名称", example = "subCateGory", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String columnName;

    /**
     * 数据展示类型
     */
    @Schema(description = "数据样式类型", example = "discrete", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String dataStyleType;

    /**
     * 数据类型
     */
    @Schema(description = "数据类型", example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String dataType;

    /**
     * 字段类型
     */
    @Schema(description = "字段类型", example = "VARCHAR", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String fieldType;
    /**
     * 序号
     */
    @Schema(description = "序号", example = "14", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer index;

    /**
     * 维度类型
     */
    @Schema(description = "维度类型", example = "dimension", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String mdType;

    /**
     * 排序规则
     */
    @Schema(description = "排序规则", example = "none", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String orderByRule;

    /**
     * 字段hash标识
     */
    @Schema(description = "唯一标识", example = "sdfafswew", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String hash;



}
