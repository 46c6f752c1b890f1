/*
 * Lists the output fields of a SELECT statement using JSqlParser. parseDsl takes the first plain
 * select and turns each item into a name plus the comment written after it. On failure it returns
 * an unsuccessful result or throws, as throwOnError chooses. Comments are found by walking the
 * parser's tokens next to each item.
 */
package com.zensadex.tools.sqlparser.service.impl;

import com.zensadex.tools.sqlparser.exception.SqlParseException;
import com.zensadex.tools.sqlparser.model.DslFieldInfo;
import com.zensadex.tools.sqlparser.model.DslParseResult;
import com.zensadex.tools.sqlparser.service.SqlParser;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.parser.SimpleNode;
import net.sf.jsqlparser.parser.Token;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;

/**
 * 基于 JSqlParser 的 DSL 解析实现（单例）
 */
public class JSqlParserImpl implements SqlParser {

    private static final JSqlParserImpl INSTANCE = new JSqlParserImpl();

    private JSqlParserImpl() {
    }

    public static SqlParser getInstance() {
        return INSTANCE;
    }

    @Override
    public DslParseResult parseDsl(String sql, boolean throwOnError) {
        DslParseResult result = new DslParseResult();
        try {
            Statement statement = CCJSqlParserUtil.parse(sql);
            // Non-SELECT statements, and selects without a plain branch, give null. They are then
            // rejected through the same catch as syntax errors.
            PlainSelect plainSelect = statement instanceof Select select ? firstPlainSelect(select) : null;
            if (plainSelect == null) {
                throw new SqlParseException("仅支持 SELECT 语句");
            }
            List<DslFieldInfo> fields = new ArrayList<>();
            for (SelectItem<?> item : plainSelect.getSelectItems()) {
                // select * / t.*：字段由执行结果决定，返回空列表
                if (item.getExpression() instanceof AllColumns) {
                    fields.clear();
                    break;
                }
                fields.add(toField(item));
            }
            result.setSuccess(true);
            result.setFields(fields);
            return result;
        } catch (JSQLParserException | SqlParseException e) {
            // Parse errors get a prefix plus the deepest cause's message. Messages of
            // SqlParseException pass unchanged.
            String message = e instanceof SqlParseException ? e.getMessage() : "DSL语法错误: " + rootMessage(e);
            if (throwOnError) {
                // Parser errors are wrapped together with their cause. A SqlParseException is
                // rethrown as it is.
                throw e instanceof SqlParseException spe ? spe : new SqlParseException(message, e);
            }
            result.setSuccess(false);
            result.setErrorMessage(message);
            return result;
        }
    }

    /**
     * UNION 等集合查询的输出列名取自第一个分支
     */
    private PlainSelect firstPlainSelect(Select select) {
        // Example: (select a from t) union select b from u unwraps the first branch's parentheses
        // and returns the select of a. Other Select kinds give null.
        if (select instanceof PlainSelect plainSelect) {
            return plainSelect;
        }
        if (select instanceof SetOperationList setOperationList && !setOperationList.getSelects().isEmpty()) {
            return firstPlainSelect(setOperationList.getSelects().getFirst());
        }
        if (select instanceof ParenthesedSelect parenthesedSelect) {
            return firstPlainSelect(parenthesedSelect.getSelect());
        }
        return null;
    }

    private DslFieldInfo toField(SelectItem<?> item) {
        Expression expression = item.getExpression();
        String name;
        // The alias comes first, then the column name without its table prefix, then the
        // expression text. So t.uid AS u gives u, t.uid gives uid, and count(*) gives count(*).
        // The one name fills both name and alias.
        if (item.getAlias() != null) {
            name = unquote(item.getAlias().getName());
        } else if (expression instanceof Column column) {
            name = unquote(column.getColumnName());
        } else {
            name = expression.toString();
        }
        return new DslFieldInfo(name, name, findComment(item));
    }

    /**
     * 字段后的注释：紧跟在字段之后（逗号或 FROM 之前），或与其后的逗号位于同一行
     */
    private String findComment(SelectItem<?> item) {
        SimpleNode node = item.getASTNode();
        // Without an AST node, or a token after the item, there is nothing to inspect, so no
        // comment is reported.
        if (node == null || node.jjtGetLastToken() == null || node.jjtGetLastToken().next == null) {
            return null;
        }
        // JavaCC hangs comments on the regular token that follows them as special tokens. A
        // comment written after the item therefore sits on the next token.
        Token next = node.jjtGetLastToken().next;
        Token special = earliestSpecial(next);
        if (special == null && ",".equals(next.image) && next.next != null) {
            special = earliestSpecial(next.next);
            if (special != null && special.beginLine != next.endLine) {
                special = null;
            }
        }
        return special == null ? null : stripComment(special.image);
    }

    private Token earliestSpecial(Token token) {
        Token special = token.specialToken;
        // Special tokens chain backwards, so this walks to the first one. When several comments
        // are stacked, only the first is used.
        while (special != null && special.specialToken != null) {
            special = special.specialToken;
        }
        return special;
    }

    private String stripComment(String image) {
        String text = image.trim();
        if (text.startsWith("/*")) {
            text = text.substring(2, text.endsWith("*/") ? text.length() - 2 : text.length());
        } else if (text.startsWith("--") || text.startsWith("//")) {
            text = text.substring(2);
        }
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    private String unquote(String identifier) {
        if (identifier != null && identifier.length() >= 2) {
            char first = identifier.charAt(0);
            char last = identifier.charAt(identifier.length() - 1);
            // Only a matching pair of quotes or brackets is removed: "a" gives a and [b] gives b,
            // while a lone leading quote stays.
            if ((first == '`' && last == '`') || (first == '"' && last == '"') || (first == '[' && last == ']')) {
                return identifier.substring(1, identifier.length() - 1);
            }
        }
        return identifier;
    }

    private String rootMessage(Throwable e) {
        Throwable root = e;
        // Stops at the deepest cause, or at a cause that is its own cause. Uses the outer message
        // when the root has none.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root.getMessage() != null ? root.getMessage() : e.getMessage();
    }
}
