package com.zensadex.jdbc.plugin.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class VersionFormatUtils {
    /**
     * Group 1 holds major.minor only, so a patch level such as ".3" is dropped.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("PostgreSQL\\s+(\\d+\\.\\d+)(\\.\\d+)?");

    private static final Pattern DM_VERSION_PATTERN = Pattern.compile("DM\\s+Database\\s+Server\\s+\\d+\\s+V(\\d+)?");

    /**
     * Group 1 keeps leading zeros, so "V008R006C008" gives "008".
     */
    private static final Pattern KINGBASE_VERSION_PATTERN = Pattern.compile("KingbaseES\\s+V(\\d+)R\\d+C\\d+?");

    /**
     * For example: first version is PostgreSQL 14.10 on x86_64-apple-darwin19.6.0, compiled by Apple clang version 11.0.3 (clang-1103.0.32.62), 64-bit
     * will invoke method return 14.10
     *
     * @param version
     * @return
     */
    public static String formatPostgresVersion(String version) {
        if (StringUtils.isBlank(version)) {
            // Every formatter returns blank or null input unchanged, and returns the input
            // unchanged when no version is found.
            return version;
        }
        // The prefix check ignores case, but the patterns are case-sensitive. "postgresql 14.1"
        // therefore passes the check, fails to match, and is returned whole.
        if (version.toLowerCase().startsWith("postgresql")) {
            Matcher matcher = VERSION_PATTERN.matcher(version);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return version;
    }

    /**
     * For example: first version is KingbaseES V008R006C008B0014 on x86_64-unknown-linux-musl, compiled by gcc (GCC) 5.4.0, 64-bit
     * will invoke method return 008
     *
     * @param version
     * @return
     */
    public static String formatKingBaseVersion(String version) {
        if (StringUtils.isBlank(version)) {
            return version;
        }
        if (version.toLowerCase().startsWith("kingbase")) {
            Matcher matcher = KINGBASE_VERSION_PATTERN.matcher(version);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return version;
    }

    /**
     * For example: first version is DM Database Server 64 V8
     * will invoke method return 8
     *
     * @param version
     * @return
     */
    public static String formatDamengVersion(String version) {
        if (StringUtils.isBlank(version)) {
            return version;
        }
        if (version.toLowerCase().startsWith("dm")) {
            Matcher matcher = DM_VERSION_PATTERN.matcher(version);
            if (matcher.find()) {
                // The V digits are optional, so "... V" with no number returns null, not the
                // input.
                return matcher.group(1);
            }
        }
        return version;
    }

    /**
     * For example: first version is Oracle Database 19c EnterpriseE Edition Release 19.0.0.0.0 - Production
     * will invoke method return 19.0.0.0.0
     *
     * @param version
     * @return
     */
    public static String formatOracleVersion(String version) {
        if (StringUtils.isBlank(version)) {
            return version;
        }
        int releaseIndex = version.indexOf("Release ");
        if (releaseIndex != -1) {
            String releasePart = version.substring(releaseIndex + "Release ".length());
            int endIndex = 0;
            // Reads digits and dots right after the marker. If no digit follows, this returns an
            // empty string, not the input.
            while (endIndex < releasePart.length() && (Character.isDigit(releasePart.charAt(endIndex)) || releasePart.charAt(endIndex) == '.')) {
                endIndex++;
            }
            return releasePart.substring(0, endIndex);
        }
        return version;
    }

    /**
     * for example: first version is IBM DB2 v11.5.6.0
     * will invoke method return 11.5.6.0
     *
     * @param version
     * @return
     */
    public static String formatDb2Version(String version) {
        if (StringUtils.isBlank(version)) {
            return version;
        }
        String extra = "DB2 v";
        int releaseIndex = version.indexOf(extra);
        if (releaseIndex != -1) {
            String releasePart = version.substring(releaseIndex + extra.length());
            int endIndex = 0;
            while (endIndex < releasePart.length() && (Character.isDigit(releasePart.charAt(endIndex)) || releasePart.charAt(endIndex) == '.')) {
                endIndex++;
            }
            return releasePart.substring(0, endIndex);
        }
        return version;
    }


    /**
     * for example: first version is Microsoft SQL Server 2022 (RTM-CU17-GDR) (KB5055655) - 16.0.4210.1 (X64)
     * will invoke method return 2022
     *
     * @param version
     * @return
     */
    public static String formatSqlServerVersion(String version) {
        if (StringUtils.isBlank(version)) {
            return version;
        }
        int releaseIndex = version.indexOf("Microsoft SQL Server ");
        if (releaseIndex != -1) {
            String releasePart = version.substring(releaseIndex + "Microsoft SQL Server ".length());
            int endIndex = 0;
            while (endIndex < releasePart.length() && (Character.isDigit(releasePart.charAt(endIndex)) || releasePart.charAt(endIndex) == '.')) {
                endIndex++;
            }
            return releasePart.substring(0, endIndex);
        }
        return version;
    }


    private VersionFormatUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
