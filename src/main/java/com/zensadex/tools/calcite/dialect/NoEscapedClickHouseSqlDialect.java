/*
 * ClickHouse dialect that hands string-literal quoting to the adaptor's noEscapeSetting, passing
 * the inherited start quote, end quote and escaped-quote strings in place of the parent's own
 * quoting.
 */
package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.dialect.ClickHouseSqlDialect;

public class NoEscapedClickHouseSqlDialect extends ClickHouseSqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedClickHouseSqlDialect(SqlDialect.Context context) {
        super(context);
    }
    
    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
