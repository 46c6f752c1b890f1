/*
 * Holds a filter that compares the values of two columns with an operator: prevColumn and
 * nextColumn name the two columns, and operaror holds the operator text. Both column names are
 * mandatory and must be 1 to 64 characters long. operaror has only @Length, so validation accepts
 * null but rejects an empty string. Value equality and hashing cover all three fields.
 */
package com.zensadex.server.va.dto.sql;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * 不同列的对比过滤对象
 */
@Schema(description = "不同列值比较滤条件")
public class QueryDiffColumnFilterDTO {

    // prev column, length(64)
    @Length(min = 1, max = 64, message = "max length: 64")
    @NotNull(message = "prevColumn can't be NULL")
    @Schema(description = "前列名称 (maxLength: 64)", example = "username")
    private String prevColumn;

    // next column
    @Length(min = 1, max = 64, message = "max length: 64")
    @NotNull(message = "nextColumn can't be NULL")
    @Schema(description = "后列名称 (maxLength: 64)", example = "username")
    private String nextColumn;

    // 操作符
    @Schema(description = "操作符 (maxLength: 64)", example = "=")
    @Length(min = 1, max = 64, message = "max length: 64")
    private String operaror;

    public String getPrevColumn() {
        return prevColumn;
    }

    public String getNextColumn() {
        return nextColumn;
    }

    /**
     * The operator is returned exactly as it was stored; nothing here checks it against a set of
     * known operators, and the only limit on it is its length of 1 to 64 characters.
     */
    public String getOperaror() {
        return operaror;
    }

    public void setPrevColumn(final String prevColumn) {
        this.prevColumn = prevColumn;
    }

    public void setNextColumn(final String nextColumn) {
        this.nextColumn = nextColumn;
    }

    public void setOperaror(final String operaror) {
        this.operaror = operaror;
    }

    /**
     * Two filters are equal only when prevColumn, nextColumn and operaror all match, with null
     * matching only null, so swapping the two column names gives a different filter.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryDiffColumnFilterDTO)) return false;
        final QueryDiffColumnFilterDTO other = (QueryDiffColumnFilterDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$prevColumn = this.getPrevColumn();
        final Object other$prevColumn = other.getPrevColumn();
        if (this$prevColumn == null ? other$prevColumn != null : !this$prevColumn.equals(other$prevColumn))
            return false;
        final Object this$nextColumn = this.getNextColumn();
        final Object other$nextColumn = other.getNextColumn();
        if (this$nextColumn == null ? other$nextColumn != null : !this$nextColumn.equals(other$nextColumn))
            return false;
        final Object this$operaror = this.getOperaror();
        final Object other$operaror = other.getOperaror();
        if (this$operaror == null ? other$operaror != null : !this$operaror.equals(other$operaror)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof QueryDiffColumnFilterDTO;
    }

    /**
     * With all three fields null the hash goes 1 to 1*59+43=102, then 102*59+43=6061, then
     * 6061*59+43=357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $prevColumn = this.getPrevColumn();
        result = result * PRIME + ($prevColumn == null ? 43 : $prevColumn.hashCode());
        final Object $nextColumn = this.getNextColumn();
        result = result * PRIME + ($nextColumn == null ? 43 : $nextColumn.hashCode());
        final Object $operaror = this.getOperaror();
        result = result * PRIME + ($operaror == null ? 43 : $operaror.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "QueryDiffColumnFilterDTO(prevColumn=" + this.getPrevColumn() + ", nextColumn=" + this.getNextColumn() + ", operaror=" + this.getOperaror() + ")";
    }
}
