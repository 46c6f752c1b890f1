/*
 * Reformats a one-line CREATE TABLE so each top-level column or constraint sits on its own line,
 * indented four spaces. Text before the first '(' and after the last ')' is kept.
 */
package com.zensadex.jdbc.plugin.common.utils;

/**
 * SQL 格式化工具
 */
public class SqlFormatUtils {

    /**
     * 把单行的 CREATE TABLE 语句格式化为每列一行：括号内的顶层逗号后换行并缩进
     */
    public static String formatDdl(String ddl) {
        if (ddl == null || ddl.isBlank()) {
            return ddl;
        }
        String text = ddl.trim();
        int open = text.indexOf('(');
        int close = text.lastIndexOf(')');
        // Null or blank input is returned as given. Input with no '(' or with its last ')' before
        // its first '(' is returned trimmed.
        if (open < 0 || close < open) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, open).trim()).append(" (\n    ");
        int depth = 0;
        char quote = 0;
        // Commas inside nested parentheses or quotes are not split, and whitespace after a split
        // comma is skipped. For example, CREATE TABLE t (a INT, b DECIMAL(10,2)) becomes a header
        // line, then a INT, then b DECIMAL(10,2), then a closing ')'.
        for (int i = open + 1; i < close; i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                sb.append(c);
                if (c == quote) {
                    quote = 0;
                }
                continue;
            }
            if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                sb.append(",\n    ");
                while (i + 1 < close && Character.isWhitespace(text.charAt(i + 1))) {
                    i++;
                }
                continue;
            }
            sb.append(c);
        }
        return sb.append("\n)").append(text.substring(close + 1)).toString();
    }
}
