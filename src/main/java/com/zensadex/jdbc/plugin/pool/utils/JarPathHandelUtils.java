/*
 * Builds the full path of a driver jar by joining the configured jar directory with the relative
 * jar path the adapter gives for a type and version.
 */
package com.zensadex.jdbc.plugin.pool.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.factory.DataSourceAdapterFactory;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 驱动 jar 路径工具
 */
public final class JarPathHandelUtils {

    /**
     * 驱动 jar 完整路径：jar 根目录（可含一个 %s 路径分隔符）+ 适配器按版本给出的 &lt;类型目录&gt;/&lt;jar&gt;
     */
    public static String getDriverJarPath(DbTypeEnum dbType, String jarUrl, String version) {
        if (StringUtils.isBlank(jarUrl)) {
            throw new PoolException("驱动jar目录未配置（zensadex.jdbc.pool.jars-url）");
        }
        // Any %s in the directory becomes the platform separator; on Linux, /jars%s becomes
        // /jars/. A separator is appended if the directory does not already end in one. The
        // adapter's relative path gets the same %s substitution before the two are joined.
        String dir = String.format(jarUrl, File.separator);
        if (!dir.endsWith("/") && !dir.endsWith("\\")) {
            dir = dir + File.separator;
        }
        return dir + String.format(DataSourceAdapterFactory.getAdapter(dbType).getDriverJarPath(version), File.separator);
    }

    private JarPathHandelUtils() {
    }
}
