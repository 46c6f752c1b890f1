/*
 * Db2 dialect that sends string-literal quoting through the shared noEscapeSetting routine and
 * reports that a table in the FROM clause is implicitly aliased by its own name.
 */
package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.dialect.Db2SqlDialect;

public class NoEscapedDb2SqlDialect extends Db2SqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedDb2SqlDialect(SqlDialect.Context context) {
        super(context);
    }

    /**
     * Db2SqlDialect returns false here, which makes Calcite qualify columns with the full
     * schema.table path; true lets the unparser treat the bare table name as an alias.
     */
    @Override
    public boolean hasImplicitTableAlias() {
        return true;
    }

    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
