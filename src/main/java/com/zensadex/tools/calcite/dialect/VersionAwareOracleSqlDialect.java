/*
 * Oracle dialect that reads a version banner once at construction and uses the result to switch
 * OFFSET/FETCH support on or off. Both overrides read the same precomputed flag. Any version that
 * can't be parsed counts as 12c or above.
 */
package com.zensadex.tools.calcite.dialect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlWriter;

public class VersionAwareOracleSqlDialect extends NoEscapedOracleSqlDialect {

    private final String databaseVersion;
    /**
     * Set once in the constructor. It is read by both supportsOffsetFetch and unparseOffsetFetch,
     * so the two always agree.
     */
    private final boolean isOracle12cOrAbove;

    public VersionAwareOracleSqlDialect(SqlDialect.Context context, String databaseVersion) {
        super(context);
        this.databaseVersion = databaseVersion;
        this.isOracle12cOrAbove = checkOracleVersion(databaseVersion);
    }

    /**
     *Check if the Oracle database version is 12c or above
     *@param version the database version
     *@return true if version is 12c or above, or if it cannot be determined
     */
    private boolean checkOracleVersion(String version) {
        if (version == null || version.isEmpty()) {
            return true;
        }

        try {
            // For example, "Oracle Database 11g Enterprise Edition Release 11.2.0.4.0" matches
            // with group 1 = 11, so the method returns false.
            Pattern pattern = Pattern.compile("Release\\s+(\\d+)\\.(\\d+)");
            Matcher matcher = pattern.matcher(version);
            
            if (matcher.find()) {
                int majorVersion = Integer.parseInt(matcher.group(1));
                return majorVersion >= 12;
            }
            
            // This is the fallback when no "Release x.y" appears. For example, "Oracle Database
            // 19c" yields 19 and returns true.
            pattern = Pattern.compile("Oracle\\s+Database\\s+(\\d+)");
            matcher = pattern.matcher(version);
            if (matcher.find()) {
                int majorVersion = Integer.parseInt(matcher.group(1));
                return majorVersion >= 12;
            }
            
            return true;
        } catch (Exception e) {
            // A number too large for an int makes parseInt throw. That case also falls back to
            // true.
            return true;
        }
    }

    @Override
    public boolean supportsOffsetFetch() {
        return isOracle12cOrAbove;
    }

    @Override
    public void unparseOffsetFetch(SqlWriter writer, SqlNode offset, SqlNode fetch) {
        // Below 12c this writes nothing, so no OFFSET or FETCH text is emitted.
        if (isOracle12cOrAbove) {
            super.unparseOffsetFetch(writer, offset, fetch);
        }
    }
}
