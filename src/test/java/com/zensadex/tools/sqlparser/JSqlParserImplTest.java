/*
 * Checks JSqlParserImpl.parseDsl, which turns a SELECT into one field entry per output column. The
 * alias is expected to win over the column name, and backticks and table prefixes are dropped. A
 * line or block comment after a column becomes its comment, while a comment on a line of its own
 * is not attached. Any star in the list leaves no fields. A UNION takes its fields from the first
 * SELECT, and an unaliased expression keeps its text. Non-SELECT or broken SQL throws
 * SqlParseException when the second argument is true, but returns an unsuccessful result when it
 * is false.
 */
package com.zensadex.tools.sqlparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensadex.tools.sqlparser.exception.SqlParseException;
import com.zensadex.tools.sqlparser.model.DslFieldInfo;
import com.zensadex.tools.sqlparser.model.DslParseResult;
import com.zensadex.tools.sqlparser.service.impl.JSqlParserImpl;

import java.util.List;

import org.junit.jupiter.api.Test;

class JSqlParserImplTest {

    @Test
    void fieldsWithAliasesAndTrailingComments() {
        DslParseResult result = JSqlParserImpl.getInstance().parseDsl("""
                SELECT t.city,        -- 城市
                       `amount` AS amt /* 金额 */,
                       -- 下一行是合计
                       SUM(qty) total
                FROM sales t GROUP BY t.city, amount""", true);
        assertTrue(result.isSuccess());
        assertEquals(List.of(new DslFieldInfo("city", "city", "城市"),
                new DslFieldInfo("amt", "amt", "金额"),
                new DslFieldInfo("total", "total", null)), result.getFields());
    }

    @Test
    void starUnionAndErrors() {
        assertEquals(List.of(), JSqlParserImpl.getInstance().parseDsl("SELECT a, t.* FROM t", true).getFields());
        assertEquals(List.of(new DslFieldInfo("SUM(x)", "SUM(x)", null)),
                JSqlParserImpl.getInstance().parseDsl("SELECT SUM(x) FROM a UNION SELECT y FROM b", true).getFields());

        assertThrows(SqlParseException.class, () -> JSqlParserImpl.getInstance().parseDsl("DELETE FROM t", true));
        SqlParseException e = assertThrows(SqlParseException.class,
                () -> JSqlParserImpl.getInstance().parseDsl("SELECT a FROM", true));
        assertTrue(e.getMessage().startsWith("DSL语法错误"), e.getMessage());
        DslParseResult failed = JSqlParserImpl.getInstance().parseDsl("SELECT a FROM", false);
        assertFalse(failed.isSuccess());
    }
}
