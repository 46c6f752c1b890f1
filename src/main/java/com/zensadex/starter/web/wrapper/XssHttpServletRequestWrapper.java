/*
 * Wraps a servlet request so that each parameter read comes back HTML-escaped by Commons Text,
 * except for configured symbols, which are put back after escaping. getParameterMap rebuilds its
 * map through getParameterValues, so all three read paths share clean(). The request body and
 * headers pass through unchanged.
 */
package com.zensadex.starter.web.wrapper;

import com.zensadex.starter.web.props.XssProperties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * 对请求参数做 HTML 转义（xssIgnoreSymbols 中的字符保留原样）；请求体与请求头不处理
 */
public class XssHttpServletRequestWrapper extends HttpServletRequestWrapper {

    private final XssProperties xssProperties;

    public XssHttpServletRequestWrapper(HttpServletRequest request, XssProperties xssProperties) {
        super(request);
        this.xssProperties = xssProperties;
    }

    @Override
    public String getParameter(String name) {
        return clean(super.getParameter(name));
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        // A missing parameter stays null rather than becoming an empty array.
        if (values == null) {
            return null;
        }
        String[] cleaned = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            cleaned[i] = clean(values[i]);
        }
        return cleaned;
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // A fresh LinkedHashMap keeps the original key order and leaves the wrapped request's own
        // map untouched.
        Map<String, String[]> cleaned = new LinkedHashMap<>();
        for (String name : super.getParameterMap().keySet()) {
            cleaned.put(name, getParameterValues(name));
        }
        return cleaned;
    }

    private String clean(String value) {
        if (value == null) {
            return null;
        }
        // Escapes first, then undoes each ignored symbol. With "<" ignored, "a<b&c" becomes
        // "a&lt;b&amp;c" and then "a<b&amp;c".
        String escaped = StringEscapeUtils.escapeHtml4(value);
        // getXssIgnoreSymbols must return a non-null collection, otherwise this loop throws
        // NullPointerException.
        for (String symbol : xssProperties.getXssIgnoreSymbols()) {
            escaped = escaped.replace(StringEscapeUtils.escapeHtml4(symbol), symbol);
        }
        return escaped;
    }
}
