/*
 * SQL Server dialect identical to MssqlSqlDialect except that string literals are quoted through
 * noEscapeSetting with the dialect's inherited quote and escaped-quote strings.
 */
package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.dialect.MssqlSqlDialect;

public class NoEscapedMssqlSqlDialect extends MssqlSqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedMssqlSqlDialect(SqlDialect.Context context) {
        super(context);
    }


    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
