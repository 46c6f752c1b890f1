/*
 * PostgreSQL dialect with two changes to PostgresqlSqlDialect. DECIMAL casts are written without
 * precision or scale, and string literals are quoted through the shared noEscapeSetting routine
 * using the inherited quote strings.
 */
package com.zensadex.tools.calcite.dialect;

import org.apache.calcite.rel.type.RelDataType;
import org.apache.calcite.sql.SqlBasicTypeNameSpec;
import org.apache.calcite.sql.SqlDataTypeSpec;
import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.dialect.PostgresqlSqlDialect;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.calcite.sql.type.SqlTypeName;

public class NoEscapedPostgresqlSqlDialect extends PostgresqlSqlDialect implements NoEscapedSqlDialectAdaptor {
    public NoEscapedPostgresqlSqlDialect(SqlDialect.Context context) {
        super(context);
    }

    /**
     * CAST(x AS DECIMAL) without precision is PostgreSQL's unconstrained numeric, so measures keep
     * their scale (Calcite's default DECIMAL(19, 0) would round every value to an integer).
     */
    @Override
    public SqlNode getCastSpec(RelDataType type) {
        // Only the type name is checked. A DECIMAL(10, 2) is therefore also cast to bare DECIMAL,
        // and every other type keeps the parent's mapping.
        if (type.getSqlTypeName() == SqlTypeName.DECIMAL) {
            return new SqlDataTypeSpec(new SqlBasicTypeNameSpec(SqlTypeName.DECIMAL, SqlParserPos.ZERO), SqlParserPos.ZERO);
        }
        return super.getCastSpec(type);
    }

    @Override
    public void quoteStringLiteral(StringBuilder buf, String charsetName, String val) {
        noEscapeSetting(buf, val, literalQuoteString, literalEndQuoteString, literalEscapedQuote);
    }
}
