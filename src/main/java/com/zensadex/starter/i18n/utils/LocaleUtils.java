/*
 * Builds a Locale from a language_COUNTRY string, taken either from the lang request header or
 * passed in directly. When that string is absent, the JVM default locale is used instead.
 */
package com.zensadex.starter.i18n.utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class LocaleUtils {

    public final static String LOCALE_HEADER_PARAMETER = "lang";

    public static Locale getLocale(HttpServletRequest request) {
        String header = request.getHeader(LOCALE_HEADER_PARAMETER);
        // Only a null or empty value counts as absent here, so a whitespace-only header still goes
        // on to the split, unlike the isBlank check in the String overload.
        if (header == null || "".equals(header)) {
            return Locale.getDefault();
        }

        // expected form: language_COUNTRY, e.g. zh_CN
        String[] params = header.split("_");
        if (params.length < 2) {
            return new Locale(params[0]);
        }
        // Parts after the second are dropped, so "zh_CN_x" gives zh_CN, while "en" alone took the
        // single-argument branch above.
        return new Locale(params[0], params[1]);
    }

    public static Locale getLocale(String locale) {
        if (StringUtils.isBlank(locale)) {
            return Locale.getDefault();
        }

        String[] params = locale.split("_");
        if (params.length < 2) {
            return new Locale(params[0]);
        }
        return new Locale(params[0], params[1]);
    }
}
