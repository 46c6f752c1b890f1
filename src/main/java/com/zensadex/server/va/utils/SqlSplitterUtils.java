/*
 * Splits multi-statement SQL scripts into single statements and tidies SQL text. Two splitters
 * exist: one parses with JSqlParser and returns its statements or their regenerated text, and the
 * other is a regex tokenizer that needs no valid grammar. Helpers strip comments, trailing
 * semicolons and unquoted square brackets. parseScript and removeTrailingSemicolons both run
 * removeComments before they scan.
 */
package com.zensadex.server.va.utils;

import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;

import org.apache.commons.lang3.StringUtils;

/**
 * SQL语句分割工具类：用于处理包含多条语句的场景
 * <p>根据不同的方法，功能和内部实现流程有所区别</p>
 */
public final class SqlSplitterUtils {
    /**
     * DOTALL lets the lazy match span lines, so a block comment over several lines is removed as
     * one match.
     */
    private static final Pattern MULTI_LINE_COMMENT_PATTERN = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
    /**
     * MULTILINE makes $ match at each line end, so only the rest of that one line is matched.
     */
    private static final Pattern SINGLE_LINE_COMMENT_PATTERN = Pattern.compile("--.*?$", Pattern.MULTILINE);
    /**
     * At each position the alternatives are tried left to right, so quoted strings and comments
     * become whole tokens only when they begin where a token begins. Otherwise \S+ takes the whole
     * run up to the next whitespace; for example "1;select" is one token.
     */
    private static final Pattern SQL_PATTERN =
            Pattern.compile(
                    ";'|" + // 分号后接单引号
                            "'[^']*'|" + // 单引号字符串
                            "\"[^\"]*\"|" + // 双引号字符串
                            "`[^`]*`|" + // 反引号字符串
                            "/\\*.*?\\*/|" + // 多行注释
                            "--.*?$|" + // 单行注释
                            ";|" + // 分号
                            "\\S+", // 非空白字符
                    Pattern.DOTALL | Pattern.MULTILINE
            );
    /**
     * 分割SQL语句并统一输出为字符串
     */
    public static List<String> splitSqlStatements(String sql) throws BusinessException {
        // Each statement is rendered back to text by JSqlParser, so formatting and comments of the
        // input are not kept. The list is copied because Stream.toList returns an unmodifiable
        // list.
        try {
            Statements statements = CCJSqlParserUtil.parseStatements(sql);
            List<String> sqlStatements = new ArrayList<>(statements.getStatements().stream().map(Statement::toString).toList());
            return sqlStatements;
        } catch (JSQLParserException e) {
            // Only parse errors whose message contains this phrase are reported as an invalid
            // script; every other parse failure is wrapped in an unchecked exception.
            if (e.getMessage().contains("Encountered unexpected token")) {
                throw new BusinessException("无效SQL脚本");
            }
            throw new RuntimeException("SQL分割失败", e);
        }
    }

    /**
     * 分割SQL语句并输出为Statement对象列表
     */
    public static List<Statement> splitSqlStatementsByStatement(String sql) throws BusinessException {
        Statements statements;
        try {
            statements = CCJSqlParserUtil.parseStatements(sql);
        } catch (JSQLParserException e) {
            if (e.getMessage().contains("Encountered unexpected token")) {
                throw new BusinessException("无效SQL脚本");
            }
            throw new RuntimeException("SQL分割失败", e);
        }
        // Returns the parser's own statement list without copying it.
        return statements.getStatements();
    }

    /**
     * 使用正则表达式分割SQL语句
     */
    public static List<String> parseScript(String script) {
        List<String> statements = new ArrayList<>();

        // 移除注释
        script = removeComments(script);

        Matcher matcher = SQL_PATTERN.matcher(script);
        StringBuilder currentStatement = new StringBuilder();
        // Tracks whether the scan is inside an unclosed quote, so a semicolon seen meanwhile is
        // kept in the text rather than ending the statement.
        boolean inString = false;

        while (matcher.find()) {
            String token = matcher.group();

            if (token.startsWith("'")) {
                // Acts as an XOR: a complete token such as 'abc' leaves the flag unchanged, while
                // a lone quote or a token like 'abc with no closing quote flips it.
                inString = inString != (token.length() < 2 || !token.endsWith("'"));
                currentStatement.append(token);
            } else if (token.startsWith("\"")) {
                inString = inString != (token.length() < 2 || !token.endsWith("\""));
                currentStatement.append(token);
            } else if (token.startsWith("`")) {
                inString = inString != (token.length() < 2 || !token.endsWith("`"));
                currentStatement.append(token);
            } else if (token.equals(";")) {
                // A bare semicolon token ends the statement and is dropped. For example, "select 1
                // ; select 2" gives "select 1" and "select 2".
                if (!inString) {
                    statements.add(currentStatement.toString().trim());
                    currentStatement.setLength(0);
                } else {
                    currentStatement.append(token);
                }
            } else {
                currentStatement.append(token);
                // A token ending in a semicolon ends the statement and keeps that semicolon. For
                // example, "select 1; select 2;" gives "select 1;" and "select 2;".
                if (token.endsWith(";")) {
                    statements.add(currentStatement.toString().trim());
                    currentStatement.setLength(0);
                }
            }
            // Tokens are rejoined with single spaces, so the original newlines and indentation
            // collapse; trim removes the spacing at each end.
            currentStatement.append(" ");
        }
        // Text after the last terminator still becomes a statement, while blank or comment-only
        // input yields an empty list.
        if (StringUtils.isNotBlank(currentStatement.toString())) {
            statements.add(currentStatement.toString().trim());
        }

        return statements;
    }

    /**
     * Drops [ and ] outside single or double quotes, so SELECT [a] FROM [dbo].[t] becomes SELECT a
     * FROM dbo.t while '[x]' stays as it is. Null returns null.
     */
    public static String cleanSqlServerIdentifiers(String sql) {
        if (sql == null) {
            return null;
        }

        // 快速检查是否包含方括号
        if (sql.contains("[") && sql.contains("]")) {
            StringBuilder result = new StringBuilder();
            boolean inSingleQuote = false;
            boolean inDoubleQuote = false;
            boolean escaped = false;

            for (int i = 0; i < sql.length(); i++) {
                char c = sql.charAt(i);

                // 处理引号和转义字符
                if (c == '\'' && !inDoubleQuote && !escaped) {
                    inSingleQuote = !inSingleQuote;
                    result.append(c);
                } else if (c == '"' && !inSingleQuote && !escaped) {
                    inDoubleQuote = !inDoubleQuote;
                    result.append(c);
                } else if (c == '\'' && (inSingleQuote || inDoubleQuote)) {
                    // 在引号内，检查是否是双引号转义
                    escaped = !escaped;
                    result.append(c);
                } else if (!inSingleQuote && !inDoubleQuote) {
                    // 不在引号内，跳过方括号字符
                    if (c != '[' && c != ']') {
                        result.append(c);
                    }
                    escaped = false;
                } else {
                    // 在引号内，保留方括号并重置转义标志
                    result.append(c);
                    escaped = false;
                }
            }

            return result.toString();
        }
        return sql;
    }

    /**
     * 移除 SQL 语句末尾的所有连续分号
     * @param sql 原始 SQL 语句
     * @return 处理后的 SQL 语句
     */
    public static String removeTrailingSemicolons(String sql) {
        // Also strips comments and outer whitespace, so the result can differ from the input
        // beyond its semicolons. For example, "select 1;; -- end" becomes "select 1".
        if (sql == null || sql.isEmpty()) {
            return sql;
        }
        // 1. 移除注释
        sql = removeComments(sql);

        // 2. 去除首尾空白和换行符
        String trimmedSql = sql.strip();

        if (trimmedSql.isEmpty()) {
            return trimmedSql;
        }

        // 3. 从末尾向前找到第一个非分号字符的索引
        int lastNonSemicolonIndex = trimmedSql.length() - 1;
        while (lastNonSemicolonIndex >= 0 && trimmedSql.charAt(lastNonSemicolonIndex) == ';') {
            lastNonSemicolonIndex--;
        }

        // 4. 如果整个字符串都是分号，返回空字符串
        if (lastNonSemicolonIndex < 0) {
            // For input such as ";;;", the loop runs past index 0, and the result is an empty
            // string.
            return "";
        }
        // 5. 截取到第一个非分号字符（包含该字符）
        return trimmedSql.substring(0, lastNonSemicolonIndex + 1);
    }

    public static String removeComments(String script) {
        // 先移除多行注释
        script = MULTI_LINE_COMMENT_PATTERN.matcher(script).replaceAll(" ");

        // 再移除单行注释
        script = SINGLE_LINE_COMMENT_PATTERN.matcher(script).replaceAll("\n");

        return script;
    }

    // 私有构造函数，防止实例化
    private SqlSplitterUtils() {
        // Throwing here also stops creation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
