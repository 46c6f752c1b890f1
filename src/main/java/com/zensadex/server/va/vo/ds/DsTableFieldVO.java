/*
 * Describes one column returned when table fields are queried: its name, declared type, size, key
 * marker, nullability, decimal digits, comment, a converted type code and its owning table.
 * Lombok's equals and hashCode compare every instance field, including tableName, so same-named
 * columns from different tables are not equal. Each setter returns this, so one chained expression
 * can fill a whole instance.
 */
package com.zensadex.server.va.vo.ds;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * @description 查询表字段的时候返回
 */
@EqualsAndHashCode
@Getter
@Accessors(chain = true)
@ToString
@Schema(description = "查询表字段的时候返回")
public class DsTableFieldVO implements Serializable {
    /**
     * Fixed serialization version; changing it breaks deserialization of instances written under
     * the old value.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "字段名称", example = "id")
    private String name;
    @Schema(description = "字段类型", example = "varchar")
    private String type;
    /**
     * Size and decimal digits are kept as strings, so numeric use needs parsing and must handle
     * null or blank values.
     */
    @Schema(description = "字段长度", example = "20")
    private String columnSize;
    /**
     * Holds a key marker text such as "PRI" rather than a boolean flag.
     */
    @Schema(description = "主键", example = "PRI")
    private String primaryKey;
    /**
     * Boxed Integer that the schema codes as 1 for not-null and 0 for nullable; it is null when
     * never set.
     */
    @Schema(description = "是否非空 1-非空 0-为空", example = "2")
    private Integer isNullable;
    @Schema(description = "精度", example = "2")
    private String decimalDigits;
    @Schema(description = "字段描述", example = "xxx")
    private String comment;
    @Schema(description = "转换后的数据类型", example = "1")
    private Integer convertDataType;
    private String tableName;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getColumnSize() {
        return columnSize;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Integer getIsNullable() {
        return isNullable;
    }

    public String getDecimalDigits() {
        return decimalDigits;
    }

    public String getComment() {
        return comment;
    }

    public Integer getConvertDataType() {
        return convertDataType;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Each setter returns this, e.g. new DsTableFieldVO().setName("id").setType("varchar") builds
     * a field in one expression.
     */
    public DsTableFieldVO setName(final String name) {
        this.name = name;
        return this;
    }

    public DsTableFieldVO setType(final String type) {
        this.type = type;
        return this;
    }

    public DsTableFieldVO setColumnSize(final String columnSize) {
        this.columnSize = columnSize;
        return this;
    }

    public DsTableFieldVO setPrimaryKey(final String primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    public DsTableFieldVO setIsNullable(final Integer isNullable) {
        this.isNullable = isNullable;
        return this;
    }

    public DsTableFieldVO setDecimalDigits(final String decimalDigits) {
        this.decimalDigits = decimalDigits;
        return this;
    }

    public DsTableFieldVO setComment(final String comment) {
        this.comment = comment;
        return this;
    }

    public DsTableFieldVO setConvertDataType(final Integer convertDataType) {
        this.convertDataType = convertDataType;
        return this;
    }

    public DsTableFieldVO setTableName(final String tableName) {
        this.tableName = tableName;
        return this;
    }
}
