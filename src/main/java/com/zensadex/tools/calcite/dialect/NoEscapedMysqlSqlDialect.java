/*
 * MySQL dialect whose only change from MysqlSqlDialect is routing string-literal quoting through
 * noEscapeSetting, using the inherited start, end and escaped-quote strings.
 */
package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.dialect.MysqlSqlDialect;

public class NoEscapedMysqlSqlDialect extends MysqlSqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedMysqlSqlDialect(SqlDialect.Context context) {
        super(context);
    }

    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
