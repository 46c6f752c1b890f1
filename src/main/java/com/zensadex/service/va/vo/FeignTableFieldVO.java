/*
 * Serializable bean describing one table column, filled through chained setters that each return
 * this. equals and hashCode compare all eight fields null-safely, checking the two Integer fields
 * first and then the six String fields, and toString lists every field in declaration order. Size,
 * precision and key marker are held as strings, while nullability and the converted type are
 * integer codes.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 字段数据。
 */
@Schema(description = "查询表字段的时候返回")
public class FeignTableFieldVO implements Serializable {
    /**
     * The fixed serialVersionUID keeps the stream identifier stable when fields change; a field
     * missing from an older stream deserializes as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 字段名称
     */
    @Schema(description = "字段名称", example = "id")
    private String name;
    /**
     * 字段类型
     */
    @Schema(description = "字段类型", example = "varchar")
    private String type;
    /**
     * 字段长度
     */
    @Schema(description = "字段长度", example = "20")
    private String columnSize;
    /**
     * 主键
     */
    @Schema(description = "主键", example = "PRI")
    private String primaryKey;

    /**
     * 是否非空 1-非空 0-为空
     */
    @Schema(description = "是否非空 1-非空 0-为空", example = "2")
    private Integer isNullable;
    /**
     * 精度
     */
    @Schema(description = "精度", example = "2")
    private String decimalDigits;
    /**
     * 字段描述
     */
    @Schema(description = "字段描述", example = "xxx")
    private String comment;
    /**
     * 转换后的数据类型
     */
    @Schema(description = "转换后的数据类型", example = "1")
    private Integer convertDataType;


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the size as text, e.g. "20"; callers that need a number must parse it and handle
     * null.
     */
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

    /**
     * Fluent setter, e.g. new
     * FeignTableFieldVO().setName("id").setType("varchar").setColumnSize("20").
     */
    public FeignTableFieldVO setName(final String name) {
        this.name = name;
        return this;
    }

    public FeignTableFieldVO setType(final String type) {
        this.type = type;
        return this;
    }

    public FeignTableFieldVO setColumnSize(final String columnSize) {
        this.columnSize = columnSize;
        return this;
    }

    /**
     * Stores the key marker as a plain string, such as "PRI" in the schema example; nothing here
     * checks its value.
     */
    public FeignTableFieldVO setPrimaryKey(final String primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    /**
     * Stores the given code unchanged; no range check is applied, so any Integer or null is kept.
     */
    public FeignTableFieldVO setIsNullable(final Integer isNullable) {
        this.isNullable = isNullable;
        return this;
    }

    public FeignTableFieldVO setDecimalDigits(final String decimalDigits) {
        this.decimalDigits = decimalDigits;
        return this;
    }

    public FeignTableFieldVO setComment(final String comment) {
        this.comment = comment;
        return this;
    }

    public FeignTableFieldVO setConvertDataType(final Integer convertDataType) {
        this.convertDataType = convertDataType;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        // Checks identity first, then type, then lets the other side veto through canEqual, which
        // keeps equality symmetric when a subclass narrows canEqual.
        if (o == this) return true;
        if (!(o instanceof FeignTableFieldVO)) return false;
        final FeignTableFieldVO other = (FeignTableFieldVO) o;
        if (!other.canEqual((Object) this)) return false;
        // Integer fields are compared first, then the strings, in the same order hashCode uses;
        // two nulls count as equal.
        final Object this$isNullable = this.getIsNullable();
        final Object other$isNullable = other.getIsNullable();
        if (this$isNullable == null ? other$isNullable != null : !this$isNullable.equals(other$isNullable))
            return false;
        final Object this$convertDataType = this.getConvertDataType();
        final Object other$convertDataType = other.getConvertDataType();
        if (this$convertDataType == null ? other$convertDataType != null : !this$convertDataType.equals(other$convertDataType))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$columnSize = this.getColumnSize();
        final Object other$columnSize = other.getColumnSize();
        if (this$columnSize == null ? other$columnSize != null : !this$columnSize.equals(other$columnSize))
            return false;
        final Object this$primaryKey = this.getPrimaryKey();
        final Object other$primaryKey = other.getPrimaryKey();
        if (this$primaryKey == null ? other$primaryKey != null : !this$primaryKey.equals(other$primaryKey))
            return false;
        final Object this$decimalDigits = this.getDecimalDigits();
        final Object other$decimalDigits = other.getDecimalDigits();
        if (this$decimalDigits == null ? other$decimalDigits != null : !this$decimalDigits.equals(other$decimalDigits))
            return false;
        final Object this$comment = this.getComment();
        final Object other$comment = other.getComment();
        if (this$comment == null ? other$comment != null : !this$comment.equals(other$comment)) return false;
        return true;
    }

    /**
     * A subclass adding state should override this to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FeignTableFieldVO;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies by 59 and adds its hash, or 43 for null. A
        // null isNullable gives 1*59+43 = 102, then a convertDataType of 1 gives 102*59+1 = 6019.
        // Overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $isNullable = this.getIsNullable();
        result = result * PRIME + ($isNullable == null ? 43 : $isNullable.hashCode());
        final Object $convertDataType = this.getConvertDataType();
        result = result * PRIME + ($convertDataType == null ? 43 : $convertDataType.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $columnSize = this.getColumnSize();
        result = result * PRIME + ($columnSize == null ? 43 : $columnSize.hashCode());
        final Object $primaryKey = this.getPrimaryKey();
        result = result * PRIME + ($primaryKey == null ? 43 : $primaryKey.hashCode());
        final Object $decimalDigits = this.getDecimalDigits();
        result = result * PRIME + ($decimalDigits == null ? 43 : $decimalDigits.hashCode());
        final Object $comment = this.getComment();
        result = result * PRIME + ($comment == null ? 43 : $comment.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as null; field order follows the declaration, not the equals order.
        return "FeignTableFieldVO(name=" + this.getName() + ", type=" + this.getType() + ", columnSize=" + this.getColumnSize() + ", primaryKey=" + this.getPrimaryKey() + ", isNullable=" + this.getIsNullable() + ", decimalDigits=" + this.getDecimalDigits() + ", comment=" + this.getComment() + ", convertDataType=" + this.getConvertDataType() + ")";
    }
}
