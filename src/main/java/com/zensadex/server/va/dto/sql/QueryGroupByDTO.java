/*
 * Describes a grouping clause: a non-empty list of column names to group by and an optional
 * groupSymbol string. Jakarta Bean Validation annotations check these rules, and Swagger schema
 * annotations describe the fields for OpenAPI. Value equality, hashing and toString cover both
 * fields.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * 分组条件对象
 */
@Schema(description = "分组条件对象")
public class QueryGroupByDTO {

    /**
     * groupSymbol is optional: null passes validation, while a value that is present must be 1 to
     * 64 characters long.
     */
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "column (maxLength: 64)", example = "username")
    private String groupSymbol;

    @Size(min = 1)
    @NotNull(message = "columns can't be NULL")
    @Schema(description = "columns (maxLength: 6)")
    private List<String> columns;

    public String getGroupSymbol() {
        return groupSymbol;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setGroupSymbol(final String groupSymbol) {
        this.groupSymbol = groupSymbol;
    }

    public void setColumns(final List<String> columns) {
        this.columns = columns;
    }

    /**
     * Column lists are compared with List.equals, so [a, b] and [b, a] group differently and are
     * not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryGroupByDTO)) return false;
        final QueryGroupByDTO other = (QueryGroupByDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$groupSymbol = this.getGroupSymbol();
        final Object other$groupSymbol = other.getGroupSymbol();
        if (this$groupSymbol == null ? other$groupSymbol != null : !this$groupSymbol.equals(other$groupSymbol))
            return false;
        final Object this$columns = this.getColumns();
        final Object other$columns = other.getColumns();
        if (this$columns == null ? other$columns != null : !this$columns.equals(other$columns)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof QueryGroupByDTO;
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 1*59+43=102, then 102*59+43=6061.
        final int PRIME = 59;
        int result = 1;
        final Object $groupSymbol = this.getGroupSymbol();
        result = result * PRIME + ($groupSymbol == null ? 43 : $groupSymbol.hashCode());
        final Object $columns = this.getColumns();
        result = result * PRIME + ($columns == null ? 43 : $columns.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "QueryGroupByDTO(groupSymbol=" + this.getGroupSymbol() + ", columns=" + this.getColumns() + ")";
    }
}
