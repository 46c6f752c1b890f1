/*
 * Tests SqlScriptRunner on in-memory SQLite. It checks that a script is split into statements
 * without breaking on semicolons inside quotes or comments. It also checks that a failing script
 * run without auto-commit leaves nothing behind, and how SqlFormatUtils.formatDdl lays out a
 * CREATE TABLE.
 */
package com.zensadex.jdbc.plugin.common.utils;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.*;

class SqlScriptRunnerTest {

    /**
     * Reads the first column of the first row, so the query must return at least one row.
     */
    private static long count(Connection connection, String sql) throws Exception {
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    @Test
    void runsEachStatementKeepingSemicolonsInQuotesAndComments() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            SqlScriptRunner runner = new SqlScriptRunner(connection);
            runner.setBatchExecute(true);
            // Semicolons sit in a line comment, a quoted literal and a block comment; only the
            // three real statements may run, giving a table and two rows. SQLite reads the unknown
            // double-quoted "c" as a string.
            runner.runScript("CREATE TABLE t (v TEXT); -- a comment; here\n"
                    + "INSERT INTO t VALUES ('a;b'); /* x; y */ INSERT INTO t VALUES (\"c\");");
            assertEquals(2, count(connection, "SELECT COUNT(*) FROM t"));
            assertEquals(1, count(connection, "SELECT COUNT(*) FROM t WHERE v = 'a;b'"));
        }
    }

    @Test
    void transactionalImportRollsBackAndReportsTheDatabaseMessage() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE t (v INTEGER)");
            }
            SqlScriptRunner runner = new SqlScriptRunner(connection);
            // With auto-commit off, the first insert can still be undone when the second one
            // fails.
            runner.setSupportAutoCommit(false);
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> runner.runScript("INSERT INTO t VALUES (1); INSERT INTO missing VALUES (2);"));
            // The SQLite message sits one cause down; passing it as the assertion message shows it
            // if the check fails.
            assertTrue(e.getCause().getMessage().contains("no such table: missing"), e.getCause().getMessage());
            // Zero rows proves the first insert was rolled back.
            assertEquals(0, count(connection, "SELECT COUNT(*) FROM t"));
        }
    }

    @Test
    void formatDdlPutsEachColumnOnItsOwnLine() {
        // Commas inside DECIMAL(10,2) and inside 'x,y' do not split columns, and each column is
        // indented four spaces.
        assertEquals("CREATE TABLE t (\n    a DECIMAL(10,2),\n    b VARCHAR(5) DEFAULT 'x,y'\n)",
                SqlFormatUtils.formatDdl("CREATE TABLE t (a DECIMAL(10,2), b VARCHAR(5) DEFAULT 'x,y')"));
        // null goes in and null comes out.
        assertNull(SqlFormatUtils.formatDdl(null));
    }
}
