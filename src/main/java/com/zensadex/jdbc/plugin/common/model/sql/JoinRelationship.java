/*
 * Describes a join between two tables given by their IDs, with a join-type code and the list of
 * field pairs that link them. Setters return the instance for chaining. Equality, hashing and text
 * output go through the getters and cover all four values, and the list's own equals and hashCode
 * bring in each JoinField's.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

import java.util.List;

public class JoinRelationship {
    /** 关联的源表id */
    private String srcTableId;
    /** 关联的目标表id */
    private String tgtTableId;
    /** 关联类型 */
    private Integer joinType;
    /** 关联字段 */
    private List<JoinField> joinFields;

    public String getSrcTableId() {
        return srcTableId;
    }

    public String getTgtTableId() {
        return tgtTableId;
    }

    public Integer getJoinType() {
        return joinType;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object, in equals
     * and in hashCode.
     */
    public List<JoinField> getJoinFields() {
        return joinFields;
    }

    public JoinRelationship setSrcTableId(final String srcTableId) {
        this.srcTableId = srcTableId;
        return this;
    }

    public JoinRelationship setTgtTableId(final String tgtTableId) {
        this.tgtTableId = tgtTableId;
        return this;
    }

    public JoinRelationship setJoinType(final Integer joinType) {
        this.joinType = joinType;
        return this;
    }

    /**
     * Keeps the caller's list by reference rather than copying it; null is stored as given.
     */
    public JoinRelationship setJoinFields(final List<JoinField> joinFields) {
        this.joinFields = joinFields;
        return this;
    }

    /**
     * joinType is compared as an Integer with equals, so two boxed 1s match whether or not they
     * are the same object. The join-field lists are equal only when they hold equal JoinField
     * objects in the same order, so [a, b] differs from [b, a].
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof JoinRelationship)) return false;
        final JoinRelationship other = (JoinRelationship) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$joinType = this.getJoinType();
        final Object other$joinType = other.getJoinType();
        if (this$joinType == null ? other$joinType != null : !this$joinType.equals(other$joinType)) return false;
        final Object this$srcTableId = this.getSrcTableId();
        final Object other$srcTableId = other.getSrcTableId();
        if (this$srcTableId == null ? other$srcTableId != null : !this$srcTableId.equals(other$srcTableId))
            return false;
        final Object this$tgtTableId = this.getTgtTableId();
        final Object other$tgtTableId = other.getTgtTableId();
        if (this$tgtTableId == null ? other$tgtTableId != null : !this$tgtTableId.equals(other$tgtTableId))
            return false;
        final Object this$joinFields = this.getJoinFields();
        final Object other$joinFields = other.getJoinFields();
        if (this$joinFields == null ? other$joinFields != null : !this$joinFields.equals(other$joinFields))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof JoinRelationship;
    }

    /**
     * Uses the same order as equals, with multiplier 59 and 43 for a null, so instances that are
     * equal hash alike; a list whose contents change after insertion into a hash set changes this
     * hash too.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $joinType = this.getJoinType();
        result = result * PRIME + ($joinType == null ? 43 : $joinType.hashCode());
        final Object $srcTableId = this.getSrcTableId();
        result = result * PRIME + ($srcTableId == null ? 43 : $srcTableId.hashCode());
        final Object $tgtTableId = this.getTgtTableId();
        result = result * PRIME + ($tgtTableId == null ? 43 : $tgtTableId.hashCode());
        final Object $joinFields = this.getJoinFields();
        result = result * PRIME + ($joinFields == null ? 43 : $joinFields.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "JoinRelationship(srcTableId=" + this.getSrcTableId() + ", tgtTableId=" + this.getTgtTableId() + ", joinType=" + this.getJoinType() + ", joinFields=" + this.getJoinFields() + ")";
    }
}
