/*
 * Request object holding a dialect name, a database version string and a nested comprehensive
 * query. It has plain getters and setters, and equals, hashCode and toString are each built over
 * all three fields in the same order. Because every field is mutable, changing one after the
 * object is used as a map key changes its hash.
 */
package com.zensadex.tools.calcite.dto;

import com.zensadex.tools.calcite.dto.query.ComprehensiveQueryDetailDTO;

public class QueryTemplateDTO {
    private String sqlDialect;
    private String databaseVersion; //Database version for dialect-specific optimizations
    private ComprehensiveQueryDetailDTO comprehensiveQuery;

    public String getSqlDialect(){
        return sqlDialect;
    }

    public String getDatabaseVersion(){
        return databaseVersion;
    }

    public ComprehensiveQueryDetailDTO getComprehensiveQuery(){
        return comprehensiveQuery;
    }
    public void setSqlDialect(final String sqlDialect) {
        this.sqlDialect = sqlDialect;
    }
    public void setDatabaseVersion(final String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }
    public void setComprehensiveQuery(final ComprehensiveQueryDetailDTO comprehensiveQuery) {
        this.comprehensiveQuery = comprehensiveQuery;
    }
    /**
     * Fields are compared in declaration order and null-safely. Two null fields count as equal,
     * and a null field never equals a non-null one.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryTemplateDTO)) return false;
        final QueryTemplateDTO other = (QueryTemplateDTO) o;
        // The reverse canEqual check keeps equality symmetric: a subclass that overrides canEqual
        // to reject plain QueryTemplateDTO instances is unequal in both directions.
        if (!other.canEqual((Object) this)) return false;
        final Object this$sqlDialect = this.getSqlDialect();
        final Object other$sqlDialect = other.getSqlDialect();
        if (this$sqlDialect == null ? other$sqlDialect != null : !this$sqlDialect.equals(other$sqlDialect))
            return false;
        final Object this$databaseVersion = this.getDatabaseVersion();
        final Object other$databaseVersion = other.getDatabaseVersion();
        if (this$databaseVersion == null ? other$databaseVersion != null : !this$databaseVersion.equals(other$databaseVersion))
            return false;
        final Object this$comprehensiveQuery = this.getComprehensiveQuery();
        final Object other$comprehensiveQuery = other.getComprehensiveQuery();
        // The nested query is compared with its own equals, so deep equality depends on
        // ComprehensiveQueryDetailDTO.
        if (this$comprehensiveQuery == null ? other$comprehensiveQuery != null : !this$comprehensiveQuery.equals(other$comprehensiveQuery))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields should override this method so they never compare equal to a
     * plain QueryTemplateDTO.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof QueryTemplateDTO;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 43. With all fields null the hash is ((1*59+43)*59+43)*59+43
        // = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $sqlDialect = this.getSqlDialect();
        result = result * PRIME + ($sqlDialect == null ? 43 : $sqlDialect.hashCode());
        final Object $databaseVersion = this.getDatabaseVersion();
        result = result * PRIME + ($databaseVersion == null ? 43 : $databaseVersion.hashCode());
        final Object $comprehensiveQuery = this.getComprehensiveQuery();
        result = result * PRIME + ($comprehensiveQuery == null ? 43 : $comprehensiveQuery.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The nested query appears through its own toString.
        return "QueryTemplateDTO(sqlDialect=" + this.getSqlDialect() + ", databaseVersion=" + this.getDatabaseVersion() + ", comprehensiveQuery=" + this.getComprehensiveQuery() + ")";
    }
}
