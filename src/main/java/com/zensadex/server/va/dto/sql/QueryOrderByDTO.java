/*
 * Describes an ordering clause: a non-empty list of column names to sort by and an optional
 * orderBySymbol string. It has the same validation rules as the grouping DTO, but its setters
 * return the instance so calls can be chained. Value equality, hashing and toString cover both
 * fields.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * 排序查询对象
 */
@Schema(description = "查询排序对象")
public class QueryOrderByDTO {

    /**
     * orderBySymbol is optional: null passes validation, and a value that is present must be 1 to
     * 64 characters long.
     */
    @Length(min = 1, max = 64, message = "max length: 64")
    @Schema(description = "column (maxLength: 64)", example = "username")
    private String orderBySymbol;

    @Size(min = 1)
    @NotNull(message = "columns can't be NULL")
    @Schema(description = "columns (maxLength: 6)")
    private List<String> columns;

    public String getOrderBySymbol() {
        return orderBySymbol;
    }

    public List<String> getColumns() {
        return columns;
    }

    /**
     * Returning this allows chained calls such as new
     * QueryOrderByDTO().setOrderBySymbol(s).setColumns(cols).
     */
    public QueryOrderByDTO setOrderBySymbol(final String orderBySymbol) {
        this.orderBySymbol = orderBySymbol;
        return this;
    }

    public QueryOrderByDTO setColumns(final List<String> columns) {
        this.columns = columns;
        return this;
    }

    /**
     * Sort order depends on column order, and equality follows it: the lists must hold the same
     * names in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryOrderByDTO)) return false;
        final QueryOrderByDTO other = (QueryOrderByDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$orderBySymbol = this.getOrderBySymbol();
        final Object other$orderBySymbol = other.getOrderBySymbol();
        if (this$orderBySymbol == null ? other$orderBySymbol != null : !this$orderBySymbol.equals(other$orderBySymbol))
            return false;
        final Object this$columns = this.getColumns();
        final Object other$columns = other.getColumns();
        if (this$columns == null ? other$columns != null : !this$columns.equals(other$columns)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof QueryOrderByDTO;
    }

    @Override
    public int hashCode() {
        // With both fields null the hash is 1*59+43=102, then 102*59+43=6061; equal objects always
        // hash alike because the same two fields feed both methods.
        final int PRIME = 59;
        int result = 1;
        final Object $orderBySymbol = this.getOrderBySymbol();
        result = result * PRIME + ($orderBySymbol == null ? 43 : $orderBySymbol.hashCode());
        final Object $columns = this.getColumns();
        result = result * PRIME + ($columns == null ? 43 : $columns.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "QueryOrderByDTO(orderBySymbol=" + this.getOrderBySymbol() + ", columns=" + this.getColumns() + ")";
    }
}
