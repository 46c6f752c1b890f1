/*
 * Runs a SQL script on a caller-supplied connection through one runScript call, after configuring
 * it with the setters. The script is either sent whole or split by splitStatements. It then runs
 * as one Statement per SQL or as a single JDBC batch, with escape processing as configured. With
 * supportAutoCommit false, auto-commit is turned off, success commits and any failure rolls back.
 * The connection is not closed, and auto-commit changes persist after the call.
 */
package com.zensadex.jdbc.plugin.common.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL 脚本执行器：按分号拆分脚本（忽略引号与注释中的分号）后逐条、批量或整体执行。
 * 执行失败时抛出 RuntimeException，其 cause 为数据库的 SQLException。
 */
public class SqlScriptRunner {

    private final Connection connection;

    /**
     * 非空时，执行前把连接的自动提交设为该值
     */
    private Boolean autoCommit;

    /**
     * 为 false 时在一个事务中执行脚本：关闭自动提交，成功提交，失败回滚
     */
    private boolean supportAutoCommit = true;

    /**
     * When true, the whole script is sent to the driver as one statement, comments and semicolons
     * included, without splitting.
     */
    private boolean sendFullScript;

    /**
     * This value is passed to Statement.setEscapeProcessing, which decides whether the driver
     * rewrites JDBC escape syntax before execution.
     */
    private boolean supportEscapeProcessing = true;

    /**
     * When true, all statements go into one executeBatch call instead of running one at a time.
     */
    private boolean batchExecute;

    public SqlScriptRunner(Connection connection) {
        this.connection = connection;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public void setSupportAutoCommit(boolean supportAutoCommit) {
        this.supportAutoCommit = supportAutoCommit;
    }

    public void setSendFullScript(boolean sendFullScript) {
        this.sendFullScript = sendFullScript;
    }

    public void setSupportEscapeProcessing(boolean supportEscapeProcessing) {
        this.supportEscapeProcessing = supportEscapeProcessing;
    }

    public void setBatchExecute(boolean batchExecute) {
        this.batchExecute = batchExecute;
    }

    public void runScript(String script) {
        try {
            // Auto-commit is set before any statement runs. The transaction-mode step comes
            // second, so it overrides an autoCommit of true. A failure here throws before anything
            // executes and without rollback.
            if (autoCommit != null && connection.getAutoCommit() != autoCommit) {
                connection.setAutoCommit(autoCommit);
            }
            if (!supportAutoCommit) {
                connection.setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new RuntimeException("Could not set AutoCommit. Cause: " + e.getMessage(), e);
        }
        try {
            List<String> statements = sendFullScript ? List.of(script) : splitStatements(script);
            if (batchExecute) {
                executeBatch(statements);
            } else {
                for (String sql : statements) {
                    executeStatement(sql);
                }
            }
            if (!supportAutoCommit) {
                connection.commit();
            }
        } catch (SQLException e) {
            // A SQLException can only come from executeBatch or commit. Per-statement errors
            // arrive already wrapped as RuntimeException and are rethrown unchanged after
            // rollback.
            rollback();
            throw new RuntimeException("Error executing script. Cause: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            rollback();
            throw e;
        }
    }

    /**
     * Opens one Statement per SQL and closes it afterwards. The failing SQL text is included in
     * the exception message.
     */
    private void executeStatement(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.setEscapeProcessing(supportEscapeProcessing);
            statement.execute(sql);
        } catch (SQLException e) {
            throw new RuntimeException("Error executing: " + sql + ". Cause: " + e.getMessage(), e);
        }
    }

    /**
     * Statements run in order in one batch. A driver failure reaches runScript as a SQLException,
     * which runScript wraps.
     */
    private void executeBatch(List<String> statements) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.setEscapeProcessing(supportEscapeProcessing);
            for (String sql : statements) {
                statement.addBatch(sql);
            }
            statement.executeBatch();
        }
    }

    /**
     * Rolls back only in transaction mode. Otherwise, statements already run may have been
     * committed by the connection's auto-commit.
     */
    private void rollback() {
        if (supportAutoCommit) {
            return;
        }
        try {
            connection.rollback();
        } catch (SQLException ignored) {
            // 回滚失败时保留原始异常
        }
    }

    /**
     * 按分号拆分语句；单引号、双引号、反引号、行注释与块注释中的分号不拆分，空语句丢弃
     */
    static List<String> splitStatements(String script) {
        // Example: SELECT 1; -- x;\nSELECT 'a;b'; yields [SELECT 1, SELECT 'a;b']. The semicolon
        // in the comment is dropped and the one in quotes is kept.
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        int length = script.length();
        for (int i = 0; i < length; i++) {
            char c = script.charAt(i);
            char next = i + 1 < length ? script.charAt(i + 1) : 0;
            // Inside quotes, every character is kept until the same quote character appears. A
            // doubled quote such as 'it''s' closes and reopens the quote, which keeps the text
            // intact.
            if (quote != 0) {
                current.append(c);
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
                current.append(c);
            } else if (c == '-' && next == '-' || c == '#') {
                int end = script.indexOf('\n', i);
                i = end < 0 ? length : end;
                current.append('\n');
            } else if (c == '/' && next == '*') {
                int end = script.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 1;
            } else if (c == ';') {
                addStatement(statements, current);
            } else {
                current.append(c);
            }
        }
        // Flushes the text after the last semicolon, so a script without a final semicolon still
        // yields its last statement.
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        // Whitespace-only segments, such as the text between ;;, are dropped.
        String sql = current.toString().trim();
        if (!sql.isEmpty()) {
            statements.add(sql);
        }
        current.setLength(0);
    }
}
