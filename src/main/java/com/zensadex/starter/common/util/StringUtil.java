/*
 * Null-safe blank test: null, "" and "  " are blank, but " a " is not.
 */
package com.zensadex.starter.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具
 */
public final class StringUtil {

    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
    }

    private StringUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
