/*
 * Checks SqlMetadataExtractor.extractTableInfo on MySQL SQL. Tables are expected in order of
 * appearance, including one read only inside a subquery. Schema prefixes are dropped, and an
 * unaliased table reports its own name as its alias. A trailing semicolon is accepted. A reserved
 * word used as a column is expected to fail with a message that mentions backtick quoting.
 */
package com.zensadex.tools.calcite.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.tools.calcite.exception.CalciteException;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlMetadataExtractorTest {

    @Test
    void tablesOfJoinSubqueryAndSchemaQualifiedNames() throws Exception {
        List<SqlMetadataExtractor.TableInfo> tables = SqlMetadataExtractor.extractTableInfo(
                "SELECT o.id, u.name AS 名字 FROM shop.orders o JOIN users u ON o.uid = u.id "
                        + "WHERE o.id IN (SELECT oid FROM refunds) ORDER BY o.id;", DbTypeEnum.MYSQL);
        assertEquals("[{tableName: 'orders', tableAlias: 'o'}, {tableName: 'users', tableAlias: 'u'}, "
                + "{tableName: 'refunds', tableAlias: 'refunds'}]", tables.toString());
    }

    @Test
    void reservedWordGivesQuoteHint() {
        CalciteException e = assertThrows(CalciteException.class,
                () -> SqlMetadataExtractor.extractTableInfo("SELECT order FROM t", DbTypeEnum.MYSQL));
        assertTrue(e.getMessage().contains("`"), e.getMessage());
    }
}
