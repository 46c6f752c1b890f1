/*
 * Default literal writer that a SQL dialect can mix in. It wraps the value in the dialect's quotes
 * and replaces only end quotes inside it.
 */
package com.zensadex.tools.calcite.dialect;

/**
 * 字符串字面量不做 Unicode 转义（不输出 U&'\xxxx'），中文等非 ASCII 字符按原样写出，
 * 仅将结束引号替换为方言的转义引号。
 */
public interface NoEscapedSqlDialectAdaptor {

    default void noEscapeSetting(StringBuilder buf, String val, String literalQuoteString,
                                 String literalEndQuoteString, String literalEscapedQuote) {
        buf.append(literalQuoteString);
        // With quote ' and escaped quote '', the value O'Neil is written as 'O''Neil'.
        buf.append(val.replace(literalEndQuoteString, literalEscapedQuote));
        buf.append(literalEndQuoteString);
    }
}
