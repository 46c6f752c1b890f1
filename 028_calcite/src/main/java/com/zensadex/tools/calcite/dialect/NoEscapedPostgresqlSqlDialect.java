package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.dialect.PostgresqlSqlDialect;

public class NoEscapedPostgresqlSqlDialect extends PostgresqlSqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedPostgresqlSqlDialect(SqlDialect.Context context) {
        super(context);
    }

    /**
     * Writes string literals through noEscapeSetting and ignores the charset name.
     */
    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
