/*
 * Describes one field pair of a join: a source-table field, a target-table field and the operator
 * between them. Setters return the instance, so a pair can be built in one chained expression.
 * equals, hashCode and toString all read the three values through the getters.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

public class JoinField {
    /** 关联的源表字段名 */
    private String srcTableField;
    /** 关联的目标表字段名 */
    private String tgtTableField;
    /** 关联操作符 */
    private String operator;

    public String getSrcTableField() {
        return srcTableField;
    }

    public String getTgtTableField() {
        return tgtTableField;
    }

    public String getOperator() {
        return operator;
    }

    public JoinField setSrcTableField(final String srcTableField) {
        this.srcTableField = srcTableField;
        return this;
    }

    public JoinField setTgtTableField(final String tgtTableField) {
        this.tgtTableField = tgtTableField;
        return this;
    }

    public JoinField setOperator(final String operator) {
        this.operator = operator;
        return this;
    }

    /**
     * Two instances are equal only when all three values match, with null matching only null; the
     * canEqual call lets a subclass that overrides canEqual refuse equality with a plain
     * JoinField.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof JoinField)) return false;
        final JoinField other = (JoinField) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$srcTableField = this.getSrcTableField();
        final Object other$srcTableField = other.getSrcTableField();
        if (this$srcTableField == null ? other$srcTableField != null : !this$srcTableField.equals(other$srcTableField))
            return false;
        final Object this$tgtTableField = this.getTgtTableField();
        final Object other$tgtTableField = other.getTgtTableField();
        if (this$tgtTableField == null ? other$tgtTableField != null : !this$tgtTableField.equals(other$tgtTableField))
            return false;
        final Object this$operator = this.getOperator();
        final Object other$operator = other.getOperator();
        if (this$operator == null ? other$operator != null : !this$operator.equals(other$operator)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof JoinField;
    }

    /**
     * Folds the three values with multiplier 59, using 43 for a null; with all three null the
     * result is ((1*59+43)*59+43)*59+43 = 357642. The fields are mutable, so changing one after
     * the object is placed in a hash set or used as a map key gives it a different hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $srcTableField = this.getSrcTableField();
        result = result * PRIME + ($srcTableField == null ? 43 : $srcTableField.hashCode());
        final Object $tgtTableField = this.getTgtTableField();
        result = result * PRIME + ($tgtTableField == null ? 43 : $tgtTableField.hashCode());
        final Object $operator = this.getOperator();
        result = result * PRIME + ($operator == null ? 43 : $operator.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "JoinField(srcTableField=" + this.getSrcTableField() + ", tgtTableField=" + this.getTgtTableField() + ", operator=" + this.getOperator() + ")";
    }
}
