/*
 * Holds a field reference with its table, table ID, alias and an optional expression clause, set
 * through chained setters.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

import java.util.Objects;

public class QuotedField {
    private String tableId;
    private String table;
    private String field;
    private String alias;
    private String clause; // 表达式子句。比如聚合、求和

    /**
     * Equality rests on the field name alone: two instances naming the same field from different
     * tables, or with different aliases, are equal, so a HashSet keeps only one of them. The
     * getClass check makes a subclass instance unequal to a plain QuotedField.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuotedField that = (QuotedField) o;
        return Objects.equals(field, that.field);
    }

    /**
     * Hashes only field, matching equals; a null field gives Objects.hash of a single null
     * element, which is 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(field);
    }

    public String getTableId() {
        return tableId;
    }

    public String getTable() {
        return table;
    }

    public String getField() {
        return field;
    }

    public String getAlias() {
        return alias;
    }

    public String getClause() {
        return clause;
    }

    public QuotedField setTableId(final String tableId) {
        this.tableId = tableId;
        return this;
    }

    public QuotedField setTable(final String table) {
        this.table = table;
        return this;
    }

    public QuotedField setField(final String field) {
        this.field = field;
        return this;
    }

    public QuotedField setAlias(final String alias) {
        this.alias = alias;
        return this;
    }

    public QuotedField setClause(final String clause) {
        this.clause = clause;
        return this;
    }

    @Override
    public String toString() {
        return "QuotedField(tableId=" + this.getTableId() + ", table=" + this.getTable() + ", field=" + this.getField() + ", alias=" + this.getAlias() + ", clause=" + this.getClause() + ")";
    }
}
