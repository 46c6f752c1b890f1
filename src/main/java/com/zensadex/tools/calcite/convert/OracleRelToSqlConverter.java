package com.zensadex.tools.calcite.convert;

import java.util.ArrayList;
import java.util.List;

import org.apache.calcite.rel.core.Sort;
import org.apache.calcite.rel.rel2sql.RelToSqlConverter;
import org.apache.calcite.rel.rel2sql.SqlImplementor;
import org.apache.calcite.sql.SqlAggFunction;
import org.apache.calcite.sql.SqlBasicCall;
import org.apache.calcite.sql.SqlCall;
import org.apache.calcite.sql.SqlDialect;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.SqlKind;
import org.apache.calcite.sql.SqlLiteral;
import org.apache.calcite.sql.SqlNode;
import org.apache.calcite.sql.SqlNodeList;
import org.apache.calcite.sql.SqlOperator;
import org.apache.calcite.sql.SqlSelect;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParserPos;
import org.apache.calcite.util.Litmus;

/**
 * Extension for {@link RelToSqlConverter} that rewrites ORDER BY items which are aggregate calls
 * to the alias of the matching select item, or to its position in the select clause when it has no alias.
 */
public class OracleRelToSqlConverter extends RelToSqlConverter {

    /**
     * Creates a {@code RelToSqlConverter}.
     *
     * @param dialect dialect
     */
    public OracleRelToSqlConverter(SqlDialect dialect) {
        super(dialect);
    }

    @Override
    public SqlImplementor.Result visit(Sort sort) {
        // delegate the visit to parent
        //call original method
        SqlImplementor.Result originalResult = super.visit(sort);

        //extract SqlSelect
        SqlSelect sqlSelect = (SqlSelect) originalResult.asStatement();

        //process ORDER BY
        SqlNodeList orderList = sqlSelect.getOrderList();
        // Without an ORDER BY there is nothing to rewrite, so the parent's result is returned
        // unchanged.
        if (orderList == null) {
            return originalResult;
        }

        //get select list
        SqlNodeList selectList = sqlSelect.getSelectList();
        List<SqlNode> newOrderList = new ArrayList<>();

        //process each order item
        for (SqlNode orderItem : orderList) {
            // Items that are not aggregate calls, or that match no select item, keep their
            // original form and position.
            SqlNode newOrderItem = orderItem;
            // remove DESC
            SqlNode orderExpr = removeOrderByModifiers(orderItem);
            // check if is an aggregate function e.g. min(5)
            if (isAggregateFunction(orderExpr)) {
                //rewrite
                newOrderItem = genAggOrderExpr(orderItem, selectList, orderExpr, newOrderItem);
            }

            newOrderList.add(newOrderItem);

        }

        // set the new order list
        sqlSelect.setOrderBy(new SqlNodeList(newOrderList, SqlParserPos.ZERO));

        return originalResult;

    }

    /**
     * Returns newOrderItem unchanged when no select expression deep-equals the aggregate; the
     * first match wins if there are duplicates.
     */
    private SqlNode genAggOrderExpr(SqlNode orderItem, SqlNodeList selectList, SqlNode orderExpr, SqlNode newOrderItem) {
        //search in the select list
        int foundIndex = -1;
        // iterate the select list
        for (int i = 0; i < selectList.size(); i++) {
            SqlNode selectItem = selectList.get(i);
            // Comparison is against the bare expression, so "MIN(x) AS m" matches an ORDER BY on
            // MIN(x).
            SqlNode selectExpr = stripAlias(selectItem);
            // check if the order expression is the same as the select expression
            if (selectExpr.equalsDeep(orderExpr, Litmus.IGNORE)) {
                foundIndex = i;
                break;
            }
        }

        if (foundIndex >= 0) {
            //get the select item
            SqlNode foundSelectItem = selectList.get(foundIndex);
            //check if there is an alias
            String alias = getAlias(foundSelectItem);
            if (alias != null) {
                newOrderItem = createOrderByItemWithNewExpression(orderItem, new SqlIdentifier(alias, SqlParserPos.ZERO));
            } else {
                // Select positions are 1-based in SQL, so index 0 becomes ORDER BY 1.
                int columnPosition = foundIndex + 1;
                newOrderItem = createOrderByItemWithNewExpression(orderItem, SqlLiteral.createExactNumeric(String.valueOf(columnPosition), SqlParserPos.ZERO));
            }
        }
        return newOrderItem;
    }

    /**
     * Only DESC is unwrapped; any other wrapper stays and then fails the aggregate check.
     */
    private SqlNode removeOrderByModifiers(SqlNode orderItem) {
        //case of DESC
        if (orderItem.getKind() == SqlKind.DESCENDING) {
            return ((SqlBasicCall) orderItem).operand(0);
        }
        return orderItem;

    }

    /**
     * True only for a call whose operator is an aggregate, e.g. MIN(5); identifiers and literals
     * give false.
     */
    private boolean isAggregateFunction(SqlNode node) {
        if (node instanceof SqlCall call) {
            SqlOperator operator = call.getOperator();
            return operator instanceof SqlAggFunction;
        }
        return false;
    }

    private SqlNode stripAlias(SqlNode selectItem) {
        //case of AS
        if (selectItem.getKind() == SqlKind.AS) {
            return ((SqlBasicCall) selectItem).operand(0);
        }
        return selectItem;
    }

    /**
     * Returns null when there is no AS or the alias is not an identifier, which makes the caller
     * fall back to the column position.
     */
    private String getAlias(SqlNode selectItem) {
        //case of AS
        if (selectItem.getKind() == SqlKind.AS) {
            SqlNode aliasNode = ((SqlBasicCall) selectItem).operand(1);
            if (aliasNode instanceof SqlIdentifier aliasNodeCast) {
                return aliasNodeCast.getSimple();
            }
        }
        return null;
    }

    /**
     * Keeps the original direction: a DESC item is wrapped in DESC again around the new alias or
     * position.
     */
    private SqlNode createOrderByItemWithNewExpression(SqlNode originalOrderItem, SqlNode newExpression) {
        //case of DESC
        if (originalOrderItem.getKind() == SqlKind.DESCENDING) {
            return new SqlBasicCall(SqlStdOperatorTable.DESC, List.of(newExpression), SqlParserPos.ZERO);
        }
        return newExpression;
    }
}
